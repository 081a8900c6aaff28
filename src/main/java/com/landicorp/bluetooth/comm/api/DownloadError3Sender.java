/*
 * When run, sends download error -3 to the manager's dlCallback, skipping the call for a null
 * callback.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError3Sender extends Thread
{

    @Override
    public final void run()
    {
        if(manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-3);
    }

    final BluetoothManager manager;

    DownloadError3Sender(BluetoothManager bluetoothmanager)
    {
        manager = bluetoothmanager;
    }
}
