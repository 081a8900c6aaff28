/*
 * Runs on its own thread to pass a received duplex-mode payload to the manager's onReceive, doing
 * nothing when no callback is set.
 */
package com.landicorp.bluetooth.comm.api;

final class DuplexReceiveThread extends Thread 
{
    final CtrlHandler handler;
    final private byte[] data;
    
    DuplexReceiveThread(CtrlHandler handler_,byte[]rawData) {
        this.handler = handler_;
        this.data = rawData;
    }

    public final void run() {
   	 		if(handler.owner.manager.mCallback != null)
   	 		{
   	 			handler.owner.manager.mCallback.onReceive(data);
   	 		}
    }
 }
