/*
 * Reports download error code -6 to the manager's dlCallback_temp on a separate thread, and does
 * nothing when no callback is set.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError6Thread extends Thread
{
    final BluetoothManager_noAck manager;

    DownloadError6Thread(BluetoothManager_noAck manager)
    {
        super();
        this.manager = manager;
    }

    @Override
    public final void run()
    {
        if (manager.dlCallback_temp != null)
            manager.dlCallback_temp.onDownloadError(-6);
    }
}
