/*
 * When run, cancels the manager's mSetupConnectionThread and then opens
 * mSetupThreadCancelCondition, so the condition opens only after cancel() returns normally.
 */
package com.landicorp.bluetooth.comm.api;

final class ConnectionSetupAborter extends Thread {

    ConnectionSetupAborter(BluetoothManager bluetoothmanager)  {
        manager = bluetoothmanager;
    }

    @Override
    public final void run() {
        manager.mSetupConnectionThread.cancel();
        manager.mSetupThreadCancelCondition.open();
    }

    final BluetoothManager manager;
}
