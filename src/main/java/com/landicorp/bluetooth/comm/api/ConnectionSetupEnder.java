/*
 * When run, cancels the manager's mSetupConnectionThread and afterwards opens
 * mSetupThreadCancelCondition, with no check that either field is set.
 */
package com.landicorp.bluetooth.comm.api;

final class ConnectionSetupEnder extends Thread {

    ConnectionSetupEnder(BluetoothManager bluetoothmanager)  {
        manager = bluetoothmanager;
    }

    @Override
    public final void run() {
        manager.mSetupConnectionThread.cancel();
        manager.mSetupThreadCancelCondition.open();
    }

    final BluetoothManager manager;
}
