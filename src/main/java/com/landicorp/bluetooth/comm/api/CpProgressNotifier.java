/*
 * When run, forwards message to mCpCallback and then reports mCpCallbackProgress as a percentage
 * of mCpCallbackSum, both read at run time.
 */
package com.landicorp.bluetooth.comm.api;

final class CpProgressNotifier extends Thread
{

    @Override
    public final void run()
    {
        manager.mCpCallback.onInformation(message);
        // The 100.0 forces floating division: progress 3 of sum 12 gives 25.0, and a zero sum
        // yields Infinity or NaN rather than an exception.
        manager.mCpCallback.onProgress(manager.mCpCallbackProgress * 100.0 / manager.mCpCallbackSum);
    }

    private final String message;
    final BluetoothManager manager;

    CpProgressNotifier(BluetoothManager bluetoothmanager, String s)
    {
        manager = bluetoothmanager;
        message = s;
    }
}
