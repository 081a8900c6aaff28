/*
 * When run, delivers the stored byte array to onReceive of the manager's mCallback, reached
 * through relay.managerRef, when that callback is set.
 */
package com.landicorp.bluetooth.comm.api;

final class ReceiveDataNotifier extends Thread
{

    @Override
    public final void run()
    {
        if(relay.managerRef.manager.mCallback != null)
            relay.managerRef.manager.mCallback.onReceive(data);
    }

    private final byte[] data;
    final CtrlMessageHandler relay;

    ReceiveDataNotifier(CtrlMessageHandler ctrlmessagehandler, byte abyte0[])
    {
        relay = ctrlmessagehandler;
        // Stored by reference, so the receiver sees the array's contents as they are when run
        // executes.
        data = abyte0;
    }
}
