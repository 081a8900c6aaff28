/*
 * When run, delivers onDownloadError(-100) to the manager's dlCallback, and does nothing when that
 * callback is null.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError100Publisher extends Thread
{

    @Override
    public final void run()
    {
        if(manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-100);
    }

    final BluetoothManager manager;

    DownloadError100Publisher(BluetoothManager bluetoothmanager)
    {
        manager = bluetoothmanager;
    }
}
