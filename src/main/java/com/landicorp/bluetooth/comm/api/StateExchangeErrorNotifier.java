/*
 * When run, reports error 11 with a prompt to send the command again to mCallback of the manager
 * reached through relay.managerRef; a null mCallback skips the report.
 */
package com.landicorp.bluetooth.comm.api;

final class StateExchangeErrorNotifier extends Thread {

    final CtrlMessageHandler relay;

    StateExchangeErrorNotifier(CtrlMessageHandler ctrlmessagehandler)  {
        relay = ctrlmessagehandler;
    }

    @Override
    public final void run() {
        if (relay.managerRef.manager.mCallback != null)
            relay.managerRef.manager.mCallback.onError(11, "Recving StateExchage state error,prompt send command again.");
    }
}
