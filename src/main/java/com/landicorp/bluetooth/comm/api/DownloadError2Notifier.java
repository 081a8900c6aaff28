/*
 * When run, sends error -2 to onDownloadError of the manager's dlCallback, doing nothing when it
 * is null.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError2Notifier extends Thread {

    DownloadError2Notifier(BluetoothManager bluetoothmanager)  {
        manager = bluetoothmanager;
    }

    @Override
    public final void run() {
        if (manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-2);
    }

    final BluetoothManager manager;
}
