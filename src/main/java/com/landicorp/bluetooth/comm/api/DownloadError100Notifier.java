/*
 * When run, signals download error -100 through the manager's dlCallback; if no dlCallback is set,
 * nothing is reported.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError100Notifier extends Thread {

    DownloadError100Notifier(BluetoothManager bluetoothmanager)  {
        manager = bluetoothmanager;
    }

    @Override
    public final void run() {
        if (manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-100);
    }

    final BluetoothManager manager;
}
