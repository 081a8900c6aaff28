/*
 * On its own thread, cancels mSetupConnectionThread and then opens mSetupThreadCancelCondition, so
 * waiting code resumes only after that call.
 */
package com.landicorp.bluetooth.comm.api;

final class SetupConnectionRunnerThird extends Thread {
    final BluetoothManager_raw manager;

    SetupConnectionRunnerThird(BluetoothManager_raw manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.mSetupConnectionThread.cancel();
        manager.mSetupThreadCancelCondition.open();
    }
}
