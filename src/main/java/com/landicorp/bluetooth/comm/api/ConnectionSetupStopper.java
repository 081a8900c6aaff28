/*
 * When run, cancels mSetupConnectionThread and then opens mSetupThreadCancelCondition, so opening
 * waits on cancel() returning without an exception.
 */
package com.landicorp.bluetooth.comm.api;

final class ConnectionSetupStopper extends Thread {

    ConnectionSetupStopper(BluetoothManager bluetoothmanager)  {
        manager = bluetoothmanager;
    }

    @Override
    public final void run() {
        manager.mSetupConnectionThread.cancel();
        manager.mSetupThreadCancelCondition.open();
    }

    final BluetoothManager manager;
}
