/*
 * When run, reports error code 13 with "Cancel failed." to onError of the manager's mCallback,
 * reached through relay.managerRef; nothing happens when mCallback is null.
 */
package com.landicorp.bluetooth.comm.api;

final class CancelFailedNotifier extends Thread {

    final CtrlMessageHandler relay;

    CancelFailedNotifier(CtrlMessageHandler ctrlmessagehandler)  {
        relay = ctrlmessagehandler;
    }

    @Override
    public final void run() {
        if (relay.managerRef.manager.mCallback != null)
            relay.managerRef.manager.mCallback.onError(13, "Cancel failed.");
    }
}
