/*
 * When run, sends message to mCpCallback.onInformation, then onComplete with code -2 and a null
 * parameter; mCpCallback is used unchecked, so it must be non-null.
 */
package com.landicorp.bluetooth.comm.api;

final class CpCompletionNotifier2 extends Thread
{

    @Override
    public final void run()
    {
        manager.mCpCallback.onInformation(message);
        manager.mCpCallback.onComplete(-2, null);
    }

    private final String message;
    final BluetoothManager manager;

    CpCompletionNotifier2(BluetoothManager bluetoothmanager, String s)
    {
        manager = bluetoothmanager;
        message = s;
    }
}
