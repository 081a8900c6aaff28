/*
 * When run, passes error code -1 to onDownloadError of the manager's dlCallback, skipping the call
 * if it is null.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError1Dispatcher extends Thread
{

    @Override
    public final void run()
    {
        if(manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-1);
    }

    final BluetoothManager manager;

    DownloadError1Dispatcher(BluetoothManager bluetoothmanager)
    {
        manager = bluetoothmanager;
    }
}
