/*
 * When run, delivers download error -3 through the manager's dlCallback; a null dlCallback makes
 * the thread a no-op.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError3Dispatcher extends Thread
{

    @Override
    public final void run()
    {
        if(manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-3);
    }

    final BluetoothManager manager;

    DownloadError3Dispatcher(BluetoothManager bluetoothmanager)
    {
        manager = bluetoothmanager;
    }
}
