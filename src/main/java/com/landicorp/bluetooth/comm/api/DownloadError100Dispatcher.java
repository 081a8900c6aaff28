/*
 * When run, reports download error code -100 to the manager's dlCallback, skipping the call when
 * dlCallback is null.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError100Dispatcher extends Thread
{

    @Override
    public final void run()
    {
        if(manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-100);
    }

    final BluetoothManager manager;

    DownloadError100Dispatcher(BluetoothManager bluetoothmanager)
    {
        manager = bluetoothmanager;
    }
}
