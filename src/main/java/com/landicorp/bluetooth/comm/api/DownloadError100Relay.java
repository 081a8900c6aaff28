/*
 * When run, forwards download error -100 to the manager's dlCallback, guarded by a null check on
 * that callback.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError100Relay extends Thread {

    DownloadError100Relay(BluetoothManager bluetoothmanager)  {
        manager = bluetoothmanager;
    }

    @Override
    public final void run()  {
        if(manager.dlCallback != null)
            manager.dlCallback.onDownloadError(-100);
    }

    final BluetoothManager manager;
}
