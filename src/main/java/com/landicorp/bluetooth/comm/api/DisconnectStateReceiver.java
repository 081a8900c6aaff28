/*
 * Listens for Bluetooth connection-state and ACL-disconnect broadcasts and reacts only to those
 * for the device held in the static BluetoothManager_noAck.btDeviceCmp. A disconnect of that
 * device becomes a control message with arg1 20 and a null obj, posted on the shared mCtrlHandler.
 * Broadcasts with no device extra, or for any other device, are logged and dropped. On
 * ACL_DISCONNECTED it also opens mCloseDeviceCondition when closeDevice is set, which releases
 * whatever waits on that condition.
 */
package com.landicorp.bluetooth.comm.api;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

final class DisconnectStateReceiver extends BroadcastReceiver
{

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        BluetoothLog.e("BluetoothCommManager_noAck", (new StringBuilder("receive disconnect state change broadcast:")).append(intent.getAction()).toString());
        BluetoothDevice bluetoothdevice = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
        if (bluetoothdevice == null)
        {
            BluetoothLog.w("BluetoothCommManager_noAck", "device is null");
            return;
        }
        BluetoothLog.e("BluetoothCommManager_noAck", (new StringBuilder("BluetoothDevice=")).append(bluetoothdevice).toString());
        BluetoothLog.e("BluetoothCommManager_noAck", (new StringBuilder("btDeviceCmp=")).append(BluetoothManager_noAck.btDeviceCmp).toString());
        // Only the device last stored in the static btDeviceCmp is handled; broadcasts about other
        // devices end here.
        if (!BluetoothManager_noAck.btDeviceCmp.equals(bluetoothdevice))
        {
            BluetoothLog.e("BluetoothCommManager_noAck", "BluetoothDevice is not equal last,exit");
            return;
        }
        BluetoothLog.w("BluetoothCommManager_noAck", "BluetoothDevice equal last,coutinue...");
        if (intent.getAction().equals("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED"))
        {
            // A missing extra yields Integer.MIN_VALUE, which falls to the default case and does
            // nothing. Only 0 (STATE_DISCONNECTED) posts a message; the other states are only
            // logged.
            int i = intent.getIntExtra("android.bluetooth.adapter.extra.CONNECTION_STATE", 0x80000000);
            BluetoothLog.w("BluetoothCommManager_noAck", (new StringBuilder("ACTION_CONNECTION_STATE_CHANGED state =")).append(i).toString());
            switch (i)
            {
            default:
                break;

            case 2:
                BluetoothLog.e("BluetoothCommManager_noAck", "STATE_CONNECTED");
                break;

            case 1:
                BluetoothLog.e("BluetoothCommManager_noAck", "STATE_CONNECTING");
                break;

            case 3:
                BluetoothLog.e("BluetoothCommManager_noAck", "STATE_DISCONNECTING");
                break;

            case 0:
                BluetoothLog.e("BluetoothCommManager_noAck", "disconnect state change--STATE_DISCONNECTED");
                if (BluetoothManager_noAck.mCtrlHandler != null)
                {
                    // Both disconnect paths post the same message, with arg1 20 and a null obj.
                    // With no handler set, the disconnect is only logged.
                    Message message = BluetoothManager_noAck.mCtrlHandler.obtainMessage();
                    message.arg1 = 20;
                    message.obj = null;
                    message.sendToTarget();
                }
                break;
            }
        }
        // This is checked separately from the state change above, so if both broadcasts arrive for
        // one disconnect, mCtrlHandler receives the arg1 20 message twice.
        if (intent.getAction().equals("android.bluetooth.device.action.ACL_DISCONNECTED"))
        {
            BluetoothLog.w("BluetoothCommManager_noAck", "receive disconnect state change broadcast:android.bluetooth.device.action.ACL_DISCONNECTED");
            if (BluetoothManager_noAck.mCtrlHandler != null)
            {
                Message message1 = BluetoothManager_noAck.mCtrlHandler.obtainMessage();
                message1.arg1 = 20;
                message1.obj = null;
                message1.sendToTarget();
            }
            // The condition is opened only when closeDevice is flagged, so a plain link drop
            // leaves any waiter on it blocked.
            if (BluetoothManager_noAck.closeDevice && BluetoothManager_noAck.mCloseDeviceCondition != null)
            {
                BluetoothLog.w("BluetoothCommManager_noAck", "ACTION_ACL_DISCONNECTED--closeDevice,open mCloseDeviceCondition block");
                BluetoothManager_noAck.mCloseDeviceCondition.open();
                return;
            }
        }
    }
}
