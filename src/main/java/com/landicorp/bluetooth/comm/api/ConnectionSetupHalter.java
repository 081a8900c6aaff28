/*
 * When run, stops mSetupConnectionThread through cancel() and then opens
 * mSetupThreadCancelCondition, keeping that order so the open follows the cancel.
 */
package com.landicorp.bluetooth.comm.api;

final class ConnectionSetupHalter extends Thread {

    ConnectionSetupHalter(BluetoothManager bluetoothmanager)  {
        manager = bluetoothmanager;
    }

    @Override
    public final void run() {
        manager.mSetupConnectionThread.cancel();
        manager.mSetupThreadCancelCondition.open();
    }

    final BluetoothManager manager;
}
