/*
 * When run, passes error -5 to onDownloadError of the manager's dlCallback; a null callback means
 * no report.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError5Notifier extends Thread {

    DownloadError5Notifier(BluetoothManager bluetoothmanager)  {
        manager = bluetoothmanager;
    }

    @Override
    public final void run() {
        if (manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-5);
    }

    final BluetoothManager manager;
}
