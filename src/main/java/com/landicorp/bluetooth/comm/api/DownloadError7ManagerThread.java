/*
 * Reports download error code -7 to a BluetoothManager's dlCallback_temp on a separate thread,
 * skipping the call when no callback is set.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError7ManagerThread extends Thread
{
    final BluetoothManager manager;

    DownloadError7ManagerThread(BluetoothManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final void run()
    {
        if (manager.dlCallback_temp != null)
            manager.dlCallback_temp.onDownloadError(-7);
    }
}
