/*
 * When run, reports download error code -5 to the manager's dlCallback, provided that callback has
 * been set.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError5Dispatcher extends Thread
{

    @Override
    public final void run()
    {
        if(manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-5);
    }

    final BluetoothManager manager;

    DownloadError5Dispatcher(BluetoothManager bluetoothmanager)
    {
        manager = bluetoothmanager;
    }
}
