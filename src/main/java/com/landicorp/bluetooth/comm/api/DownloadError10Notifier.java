/*
 * When run, passes error -10 to onDownloadError of the manager found via relay.managerRef,
 * provided its dlCallback is set.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError10Notifier extends Thread
{

    @Override
    public final void run()
    {
        if(relay.managerRef.manager.dlCallback != null)
            relay.managerRef.manager.dlCallback.onDownloadError(-10);
    }

    final CtrlMessageHandler relay;

    DownloadError10Notifier(CtrlMessageHandler ctrlmessagehandler)
    {
        relay = ctrlmessagehandler;
    }
}
