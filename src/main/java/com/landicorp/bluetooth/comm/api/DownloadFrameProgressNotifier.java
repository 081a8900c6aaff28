/*
 * When run with dlCallback set, reports download progress as a running frame count against the
 * manager's AllFileTotalFrame.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadFrameProgressNotifier extends Thread {

    DownloadFrameProgressNotifier(BluetoothManager bluetoothmanager)  {
        manager = bluetoothmanager;
    }

    @Override
    public final void run() {
        if (manager.dlCallback != null) {
            int i = manager.tempValue1;
            int j = manager.tempValue2;
            int k = manager.AllFileTotalFrame;
            // All three values are read when run executes; tempValue1 4 and tempValue2 10 report
            // 15 of AllFileTotalFrame.
            manager.dlCallback.onDownloadProgress(i + 1 + j, k);
        }
    }

    final BluetoothManager manager;
}
