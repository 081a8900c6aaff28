/*
 * When run, passes code 12 and "Cancel success." to onError of the manager's mCallback, reached
 * via relay.managerRef; a null mCallback makes it a no-op.
 */
package com.landicorp.bluetooth.comm.api;

final class CancelSuccessNotifier extends Thread {

    final CtrlMessageHandler relay;

    CancelSuccessNotifier(CtrlMessageHandler ctrlmessagehandler)  {
        relay = ctrlmessagehandler;
    }

    @Override
    public final void run() {
        if (relay.managerRef.manager.mCallback != null)
            relay.managerRef.manager.mCallback.onError(12, "Cancel success.");
    }
}
