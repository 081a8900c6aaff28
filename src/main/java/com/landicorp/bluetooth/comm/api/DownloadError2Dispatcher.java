/*
 * When run, reports download error code -2 to the manager's dlCallback, provided that callback is
 * non-null.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError2Dispatcher extends Thread
{

    @Override
    public final void run()
    {
        if(manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-2);
    }

    final BluetoothManager manager;

    DownloadError2Dispatcher(BluetoothManager bluetoothmanager)
    {
        manager = bluetoothmanager;
    }
}
