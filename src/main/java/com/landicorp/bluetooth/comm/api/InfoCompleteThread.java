/*
 * On a separate thread, passes message to mCpCallback.onInformation and then calls onComplete with
 * code -3 and a null result, always in that order.
 */
package com.landicorp.bluetooth.comm.api;

final class InfoCompleteThread extends Thread
{
    final BluetoothManager_noAck manager;
    private final String message;

    InfoCompleteThread(BluetoothManager_noAck manager, String message)
    {
        super();
        this.manager = manager;
        this.message = message;
    }

    @Override
    public final void run()
    {
        manager.mCpCallback.onInformation(message);
        manager.mCpCallback.onComplete(-3, null);
    }
}
