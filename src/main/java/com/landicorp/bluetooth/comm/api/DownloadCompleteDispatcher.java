/*
 * When run, calls onDownloadComplete on the manager's dlCallback if one is set, and otherwise does
 * nothing.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadCompleteDispatcher extends Thread
{

    @Override
    public final void run()
    {
        if(manager.dlCallback != null)
            manager.dlCallback.onDownloadComplete();
    }

    final BluetoothManager manager;

    DownloadCompleteDispatcher(BluetoothManager bluetoothmanager)
    {
        manager = bluetoothmanager;
    }
}
