/*
 * When run, sends error code -5 to the manager's dlCallback, only when that callback is non-null.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError5Sender extends Thread
{

    @Override
    public final void run()
    {
        if(manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-5);
    }

    final BluetoothManager manager;

    DownloadError5Sender(BluetoothManager bluetoothmanager)
    {
        manager = bluetoothmanager;
    }
}
