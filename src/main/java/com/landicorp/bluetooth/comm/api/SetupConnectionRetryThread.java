/*
 * On a separate thread, stops mSetupConnectionThread through cancel() and then opens
 * mSetupThreadCancelCondition, which releases whoever waits for that cancel.
 */
package com.landicorp.bluetooth.comm.api;

final class SetupConnectionRetryThread extends Thread
{
    final BluetoothManager_noAck manager;

    SetupConnectionRetryThread(BluetoothManager_noAck manager)
    {
        super();
        this.manager = manager;
    }

    @Override
    public final void run()
    {
        manager.mSetupConnectionThread.cancel();
        manager.mSetupThreadCancelCondition.open();
    }
}
