/*
 * When run, hands the byte array given at construction to onProgress of the manager's mCallback,
 * reached through relay.managerRef, if that callback is set.
 */
package com.landicorp.bluetooth.comm.api;

final class ProgressDataDispatcher extends Thread
{

    @Override
    public final void run()
    {
        if(relay.managerRef.manager.mCallback != null)
            relay.managerRef.manager.mCallback.onProgress(data);
    }

    private final byte[] data;
    final CtrlMessageHandler relay;

    ProgressDataDispatcher(CtrlMessageHandler ctrlmessagehandler, byte abyte0[])
    {
        relay = ctrlmessagehandler;
        // The array is kept by reference, so changes the caller makes before run are what gets
        // delivered.
        data = abyte0;
    }
}
