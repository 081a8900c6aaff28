/*
 * When run, passes error code -100 to onDownloadError of the manager's dlCallback, provided
 * dlCallback is non-null.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError100Emitter extends Thread
{

    @Override
    public final void run()
    {
        if(manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-100);
    }

    final BluetoothManager manager;

    DownloadError100Emitter(BluetoothManager bluetoothmanager)
    {
        manager = bluetoothmanager;
    }
}
