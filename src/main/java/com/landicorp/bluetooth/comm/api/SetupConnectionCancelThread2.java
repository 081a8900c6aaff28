/*
 * On its own thread, cancels mSetupConnectionThread and only afterwards opens
 * mSetupThreadCancelCondition, releasing any thread blocked on the cancel.
 */
package com.landicorp.bluetooth.comm.api;

final class SetupConnectionCancelThread2 extends Thread
{
    final BluetoothManager_noAck manager;

    SetupConnectionCancelThread2(BluetoothManager_noAck manager)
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
