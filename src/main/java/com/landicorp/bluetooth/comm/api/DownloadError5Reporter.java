/*
 * When run, signals download error -5 through the manager's dlCallback, and otherwise does
 * nothing.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError5Reporter extends Thread {

    DownloadError5Reporter(BluetoothManager bluetoothmanager)  {
        manager = bluetoothmanager;
    }

    @Override
    public final void run() {
        if (manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-5);
    }

    final BluetoothManager manager;
}
