/*
 * When run, forwards message to mCpCallback.onInformation alone, with no progress or completion;
 * mCpCallback must be non-null because it is not checked.
 */
package com.landicorp.bluetooth.comm.api;

final class CpInformationNotifier extends Thread
{

    @Override
    public final void run()
    {
        manager.mCpCallback.onInformation(message);
    }

    private final String message;
    final BluetoothManager manager;

    CpInformationNotifier(BluetoothManager bluetoothmanager, String s)
    {
        manager = bluetoothmanager;
        message = s;
    }
}
