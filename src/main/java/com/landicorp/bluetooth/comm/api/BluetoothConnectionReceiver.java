/*
 * Handles Bluetooth connection broadcasts for the one device stored in
 * BluetoothManager.btDeviceCmp and ignores those for any other device. A disconnect, seen either
 * as an adapter connection-state change to state 0 or as an ACL disconnect, is forwarded to
 * BluetoothManager.mCtrlHandler, if it is set, as a message with arg1 20. On an ACL disconnect
 * while BluetoothManager.closeDevice is set, it also opens mCloseDeviceCondition.
 */
package com.landicorp.bluetooth.comm.api;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

/**
 * 内部蓝牙广播接收器
 * */
final class BluetoothConnectionReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent) 
	{
		BluetoothLog.e("BluetoothCommManager", "receive disconnect state change broadcast:"+intent.getAction());

		// An intent without EXTRA_DEVICE is dropped after a warning, so only broadcasts that carry
		// a device go on.
		BluetoothDevice btDevice = (BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		if(btDevice == null){
			BluetoothLog.w("BluetoothCommManager", "device is null");
			return;
		}
		BluetoothLog.e("BluetoothCommManager", "BluetoothDevice=" + btDevice);
		BluetoothLog.e("BluetoothCommManager", "btDeviceCmp=" + BluetoothManager.btDeviceCmp);
		
		// Only the device last stored in btDeviceCmp passes; a broadcast about any other device
		// returns here.
		if(!BluetoothManager.btDeviceCmp.equals(btDevice))
		{
			BluetoothLog.e("BluetoothCommManager", "BluetoothDevice is not equal last,exit");
			return;
		}
		else
		{
			BluetoothLog.w("BluetoothCommManager", "BluetoothDevice equal last,coutinue...");
		}
		int state;
		if(intent.getAction().equals("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED"))
		{
			// If the extra is missing, the default Integer.MIN_VALUE matches no case and is only
			// logged.
			state = intent.getIntExtra("android.bluetooth.adapter.extra.CONNECTION_STATE", Integer.MIN_VALUE);
			BluetoothLog.w("BluetoothCommManager", "ACTION_CONNECTION_STATE_CHANGED state ="+state);
			switch(state)
			{
			case 0:
				BluetoothLog.e("BluetoothCommManager", "disconnect state change--STATE_DISCONNECTED");
				// Only state 0 acts; states 1 to 3 are just logged.
				if(BluetoothManager.mCtrlHandler != null)
				{
					Message msg = BluetoothManager.mCtrlHandler.obtainMessage();
					msg.arg1 = 20;
					msg.obj = null;
					msg.sendToTarget();
				}
				break;
			case 1:
				BluetoothLog.e("BluetoothCommManager", "STATE_CONNECTING");
				break;
			case 2:
				BluetoothLog.e("BluetoothCommManager", "STATE_CONNECTED");
				break;
			case 3:
				BluetoothLog.e("BluetoothCommManager", "STATE_DISCONNECTING");
				break;
			}
		}
		// Tested apart from the adapter action, but an intent carries one action, so at most one
		// of the two branches runs per broadcast.
		if(intent.getAction().equals("android.bluetooth.device.action.ACL_DISCONNECTED"))
		{
			BluetoothLog.w("BluetoothCommManager", "receive disconnect state change broadcast:android.bluetooth.device.action.ACL_DISCONNECTED");
			if(BluetoothManager.mCtrlHandler != null)
			{
				Message msg = BluetoothManager.mCtrlHandler.obtainMessage();
				msg.arg1 = 20;
				msg.obj = null;
				msg.sendToTarget();
			}
			if(BluetoothManager.closeDevice && BluetoothManager.mCloseDeviceCondition != null)
			{
				BluetoothLog.w("BluetoothCommManager", "ACTION_ACL_DISCONNECTED--closeDevice,open mCloseDeviceCondition block");
				BluetoothManager.mCloseDeviceCondition.open();
			}
		}
	}
}
