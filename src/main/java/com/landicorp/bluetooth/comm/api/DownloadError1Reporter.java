/*
 * When run, reports error -1 to the manager's dlCallback if one is set; otherwise the thread
 * simply ends.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError1Reporter extends Thread {

    DownloadError1Reporter(BluetoothManager bluetoothmanager)  {
        manager = bluetoothmanager;
    }

    @Override
    public final void run() {
        if (manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-1);
    }

    final BluetoothManager manager;
}
