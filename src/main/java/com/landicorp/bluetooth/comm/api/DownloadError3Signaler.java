/*
 * When run, signals error code -3 via onDownloadError of the manager's dlCallback, doing nothing
 * if it is null.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError3Signaler extends Thread
{

    @Override
    public final void run()
    {
        if(manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-3);
    }

    final BluetoothManager manager;

    DownloadError3Signaler(BluetoothManager bluetoothmanager)
    {
        manager = bluetoothmanager;
    }
}
