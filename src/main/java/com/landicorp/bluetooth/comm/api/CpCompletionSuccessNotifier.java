/*
 * When run, reports message, then progress 100, then completion with code 0 and a parameter built
 * from the manager's mBluetoothCommParam, whereas the negative-code completion notifiers pass
 * null.
 */
package com.landicorp.bluetooth.comm.api;

import com.landicorp.robert.comm.adapter.CommParameter;

final class CpCompletionSuccessNotifier extends Thread
{

    @Override
    public final void run()
    {
        manager.mCpCallback.onInformation(message);
        manager.mCpCallback.onProgress(100D);
        // Wraps mBluetoothCommParam as it stands when run executes, tagged TYPE_BLUETOOTH, so the
        // caller receives it as Bluetooth parameters.
        CommParameter commparameter = new CommParameter(manager.mBluetoothCommParam, com.landicorp.robert.comm.adapter.CommParameter.CommParamType.TYPE_BLUETOOTH);
        manager.mCpCallback.onComplete(0, commparameter);
    }

    private final String message;
    final BluetoothManager manager;

    CpCompletionSuccessNotifier(BluetoothManager bluetoothmanager, String s)
    {
        manager = bluetoothmanager;
        message = s;
    }
}
