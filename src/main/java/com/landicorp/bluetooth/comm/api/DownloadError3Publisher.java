/*
 * When run, forwards download error code -3 to the manager's dlCallback, only when that callback
 * is non-null.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError3Publisher extends Thread
{

    @Override
    public final void run()
    {
        if(manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-3);
    }

    final BluetoothManager manager;

    DownloadError3Publisher(BluetoothManager bluetoothmanager)
    {
        manager = bluetoothmanager;
    }
}
