/*
 * When run, reports download error -9 to dlCallback of the manager reached through
 * relay.managerRef, doing nothing if that callback is null.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError9Notifier extends Thread {

    final CtrlMessageHandler relay;

    DownloadError9Notifier(CtrlMessageHandler ctrlmessagehandler)  {
        relay = ctrlmessagehandler;
    }

    @Override
    public final void run() {
        if (relay.managerRef.manager.dlCallback != null)
            relay.managerRef.manager.dlCallback.onDownloadError(-9);
    }
}
