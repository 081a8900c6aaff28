/*
 * When run, reports download error code -13 to the manager's dlCallback, and does nothing when
 * dlCallback is null.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError13Notifier extends Thread {

    DownloadError13Notifier(BluetoothManager bluetoothmanager)  {
        manager = bluetoothmanager;
    }

    @Override
    public final void run() {
        if (manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-13);
    }

    final BluetoothManager manager;
}
