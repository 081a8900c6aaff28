/*
 * When run, waits about 200 ms, opens the manager's mSendFrameBlockConditione, then reports
 * download error -100 to dlCallback if set.
 */
package com.landicorp.bluetooth.comm.api;

final class FrameBlockReleaseError100Notifier extends Thread {

    FrameBlockReleaseError100Notifier(BluetoothManager bluetoothmanager) {
        manager = bluetoothmanager;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(200L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        manager.mSendFrameBlockConditione.open();
        // The condition is opened even when dlCallback is null.
        if (manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-100);
    }

    final BluetoothManager manager;
}
