/*
 * Runs off the caller's thread: it cancels mSetupConnectionThread first, then opens
 * mSetupThreadCancelCondition to release whoever waits on it.
 */
package com.landicorp.bluetooth.comm.api;

final class SetupConnectionRunnerFirst extends Thread {

    final BluetoothManager_raw manager;

    SetupConnectionRunnerFirst(BluetoothManager_raw manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.mSetupConnectionThread.cancel();
        manager.mSetupThreadCancelCondition.open();
    }

}
