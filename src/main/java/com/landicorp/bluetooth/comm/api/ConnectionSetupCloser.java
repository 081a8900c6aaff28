/*
 * When run, cancels mSetupConnectionThread first and opens mSetupThreadCancelCondition second, so
 * the condition is opened only once cancel() has come back.
 */
package com.landicorp.bluetooth.comm.api;

final class ConnectionSetupCloser extends Thread {

    ConnectionSetupCloser(BluetoothManager bluetoothmanager)  {
        manager = bluetoothmanager;
    }

    @Override
    public final void run() {
        manager.mSetupConnectionThread.cancel();
        manager.mSetupThreadCancelCondition.open();
    }

    final BluetoothManager manager;
}
