/*
 * When run, signals download error -3 to the manager's dlCallback, guarded by a null check on it.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError3Notifier extends Thread {

    DownloadError3Notifier(BluetoothManager bluetoothmanager)  {
        manager = bluetoothmanager;
    }

    @Override
    public final void run() {
        if (manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-3);
    }

    final BluetoothManager manager;
}
