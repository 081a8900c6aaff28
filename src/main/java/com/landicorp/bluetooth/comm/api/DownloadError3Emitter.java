/*
 * When run, sends error code -3 to the manager's dlCallback if one is present, and otherwise does
 * nothing.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError3Emitter extends Thread
{

    @Override
    public final void run()
    {
        if(manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-3);
    }

    final BluetoothManager manager;

    DownloadError3Emitter(BluetoothManager bluetoothmanager)
    {
        manager = bluetoothmanager;
    }
}
