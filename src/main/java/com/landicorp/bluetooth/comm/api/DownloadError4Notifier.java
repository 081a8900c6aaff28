/*
 * When run, reports download error -4 to the manager's dlCallback, skipping the call when it is
 * null.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError4Notifier extends Thread {

    DownloadError4Notifier(BluetoothManager bluetoothmanager)  {
        manager = bluetoothmanager;
    }

    @Override
    public final void run() {
        if (manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-4);
    }

    final BluetoothManager manager;
}
