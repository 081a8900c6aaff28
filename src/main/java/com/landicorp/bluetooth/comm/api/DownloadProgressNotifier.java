/*
 * When run with dlCallback set, reports progress as tempValue1 plus one out of tempValue2, both
 * read when run executes rather than at construction.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadProgressNotifier extends Thread {

    DownloadProgressNotifier(BluetoothManager bluetoothmanager)  {
        manager = bluetoothmanager;
    }

    @Override
    public final void run() {
        if (manager.dlCallback != null) {
            int i = manager.tempValue1;
            int j = manager.tempValue2;
            // For example, tempValue1 4 and tempValue2 20 report 5 of 20.
            manager.dlCallback.onDownloadProgress(i + 1, j);
        }
    }

    final BluetoothManager manager;
}
