/*
 * When run, passes error -3 to onDownloadError of the manager's dlCallback, provided that callback
 * has been set.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError3Broadcaster extends Thread
{

    @Override
    public final void run()
    {
        if(manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-3);
    }

    final BluetoothManager manager;

    DownloadError3Broadcaster(BluetoothManager bluetoothmanager)
    {
        manager = bluetoothmanager;
    }
}
