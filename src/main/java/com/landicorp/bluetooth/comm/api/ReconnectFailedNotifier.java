/*
 * When run, logs the reconnect failure, then reports error 20, "Bluetooth channel disconnected",
 * to the manager's mCallback if it is set.
 */
package com.landicorp.bluetooth.comm.api;

final class ReconnectFailedNotifier extends Thread {

    final CtrlMessageHandler relay;

    ReconnectFailedNotifier(CtrlMessageHandler ctrlmessagehandler)  {
        relay = ctrlmessagehandler;
    }

    @Override
    public final void run() {
        // Logging comes before the null check, so the failure is recorded even when no callback is
        // set.
        BluetoothLog.e("BluetoothCommManager", "MODE_MASTERSLAVE--openDeviceForReconnect failed--");
        if (relay.managerRef.manager.mCallback != null)
            relay.managerRef.manager.mCallback.onError(20, "Bluetooth channel disconnected");
    }
}
