/*
 * Cancels the manager's mSetupConnectionThread, then opens mSetupThreadCancelCondition, so a
 * thread waiting on that condition resumes only after cancel() returns.
 */
package com.landicorp.bluetooth.comm.api;

final class SetupConnectionAwaitThread extends Thread
{
    final BluetoothManager_noAck manager;

    SetupConnectionAwaitThread(BluetoothManager_noAck manager)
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
