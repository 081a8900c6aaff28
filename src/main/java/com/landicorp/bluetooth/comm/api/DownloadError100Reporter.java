/*
 * When run, reports download error -100 via the manager's dlCallback, and skips the report when
 * dlCallback is null.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError100Reporter extends Thread {

    DownloadError100Reporter(BluetoothManager bluetoothmanager)  {
        manager = bluetoothmanager;
    }

    @Override
    public final void run() {
        if (manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-100);
    }

    final BluetoothManager manager;
}
