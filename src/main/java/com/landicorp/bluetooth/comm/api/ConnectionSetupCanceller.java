/*
 * When run, calls cancel() on the manager's mSetupConnectionThread, then opens
 * mSetupThreadCancelCondition; if cancel() throws, the condition stays unopened.
 */
package com.landicorp.bluetooth.comm.api;

final class ConnectionSetupCanceller extends Thread {

    ConnectionSetupCanceller(BluetoothManager bluetoothmanager)  {
        manager = bluetoothmanager;
    }

    @Override
    public final void run() {
        manager.mSetupConnectionThread.cancel();
        manager.mSetupThreadCancelCondition.open();
    }

    final BluetoothManager manager;
}
