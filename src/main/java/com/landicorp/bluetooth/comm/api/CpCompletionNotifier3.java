/*
 * When run, gives message to mCpCallback.onInformation and then reports onComplete(-3, null); a
 * null mCpCallback would throw inside this thread.
 */
package com.landicorp.bluetooth.comm.api;

final class CpCompletionNotifier3 extends Thread
{

    @Override
    public final void run()
    {
        manager.mCpCallback.onInformation(message);
        manager.mCpCallback.onComplete(-3, null);
    }

    private final String message;
    final BluetoothManager manager;

    CpCompletionNotifier3(BluetoothManager bluetoothmanager, String s)
    {
        manager = bluetoothmanager;
        message = s;
    }
}
