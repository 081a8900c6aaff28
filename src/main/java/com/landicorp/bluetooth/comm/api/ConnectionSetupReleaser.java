/*
 * When run, invokes cancel() on the manager's mSetupConnectionThread and only then opens
 * mSetupThreadCancelCondition; both fields must be non-null.
 */
package com.landicorp.bluetooth.comm.api;

final class ConnectionSetupReleaser extends Thread {

    ConnectionSetupReleaser(BluetoothManager bluetoothmanager)  {
        manager = bluetoothmanager;
    }

    @Override
    public final void run() {
        manager.mSetupConnectionThread.cancel();
        manager.mSetupThreadCancelCondition.open();
    }

    final BluetoothManager manager;
}
