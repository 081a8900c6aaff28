/*
 * Calls cancel() on the manager's mSetupConnectionThread and then opens
 * mSetupThreadCancelCondition, in that order, so waiters wake after the cancel is done.
 */
package com.landicorp.bluetooth.comm.api;

final class SetupConnectionWaitThread extends Thread
{
    final BluetoothManager_noAck manager;

    SetupConnectionWaitThread(BluetoothManager_noAck manager)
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
