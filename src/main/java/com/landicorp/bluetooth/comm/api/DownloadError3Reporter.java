/*
 * When run, reports error code -3 through the manager's dlCallback, provided that callback is
 * non-null.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError3Reporter extends Thread {

    DownloadError3Reporter(BluetoothManager bluetoothmanager)  {
        manager = bluetoothmanager;
    }

    @Override
    public final void run() {
        if (manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-3);
    }

    final BluetoothManager manager;
}
