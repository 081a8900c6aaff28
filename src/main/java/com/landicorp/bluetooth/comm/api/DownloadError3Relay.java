/*
 * When run, passes download error -3 on to the manager's dlCallback if it is set, else does
 * nothing.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError3Relay extends Thread
{

    @Override
    public final void run()
    {
        if(manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-3);
    }

    final BluetoothManager manager;

    DownloadError3Relay(BluetoothManager bluetoothmanager)
    {
        manager = bluetoothmanager;
    }
}
