/*
 * When run, tells the manager's dlCallback that the download completed; a null dlCallback makes
 * the thread a no-op.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadCompleteNotifier extends Thread {

    DownloadCompleteNotifier(BluetoothManager bluetoothmanager)  {
        manager = bluetoothmanager;
    }

    @Override
    public final void run() {
        if (manager.dlCallback != null)
            manager.dlCallback.onDownloadComplete();
    }

    final BluetoothManager manager;
}
