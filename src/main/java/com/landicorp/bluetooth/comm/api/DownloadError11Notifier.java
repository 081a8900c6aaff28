/*
 * When run, reports download error -11 to the dlCallback of the manager reached through
 * relay.managerRef, skipping a null callback.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError11Notifier extends Thread
{

    @Override
    public final void run()
    {
        if(relay.managerRef.manager.dlCallback != null)
            relay.managerRef.manager.dlCallback.onDownloadError(-11);
    }

    final CtrlMessageHandler relay;

    DownloadError11Notifier(CtrlMessageHandler ctrlmessagehandler)
    {
        relay = ctrlmessagehandler;
    }
}
