/*
 * When run, sends error code -100 to onDownloadError of the manager's dlCallback, only if that
 * callback is set.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError100Sender extends Thread
{

    @Override
    public final void run()
    {
        if(manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-100);
    }

    final BluetoothManager manager;

    DownloadError100Sender(BluetoothManager bluetoothmanager)
    {
        manager = bluetoothmanager;
    }
}
