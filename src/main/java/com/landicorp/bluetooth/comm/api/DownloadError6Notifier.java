/*
 * When run, reports download error -6 to the manager's dlCallback_temp rather than dlCallback, and
 * skips the call if dlCallback_temp is null.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError6Notifier extends Thread {

    DownloadError6Notifier(BluetoothManager bluetoothmanager)  {
        manager = bluetoothmanager;
    }

    @Override
    public final void run() {
        if (manager.dlCallback_temp != null)
            manager.dlCallback_temp.onDownloadError(-6);
    }

    final BluetoothManager manager;
}
