/*
 * When run, reports download error code -3 to the manager's dlCallback, skipping the call when
 * dlCallback is null.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError3Announcer extends Thread
{

    @Override
    public final void run()
    {
        if(manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-3);
    }

    final BluetoothManager manager;

    DownloadError3Announcer(BluetoothManager bluetoothmanager)
    {
        manager = bluetoothmanager;
    }
}
