/*
 * When run, reports error -3 to the manager's dlCallback; nothing is reported if dlCallback is
 * null.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError3Raiser extends Thread
{

    @Override
    public final void run()
    {
        if(manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-3);
    }

    final BluetoothManager manager;

    DownloadError3Raiser(BluetoothManager bluetoothmanager)
    {
        manager = bluetoothmanager;
    }
}
