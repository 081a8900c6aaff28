/*
 * When run, reports error -3 via onDownloadError of the manager's dlCallback, skipping a null
 * callback.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError3Poster extends Thread
{

    @Override
    public final void run()
    {
        if(manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-3);
    }

    final BluetoothManager manager;

    DownloadError3Poster(BluetoothManager bluetoothmanager)
    {
        manager = bluetoothmanager;
    }
}
