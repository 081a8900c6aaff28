/*
 * Runs on its own thread to pass a duplex-mode progress payload to the manager's onProgress, doing
 * nothing when no callback is set.
 */
package com.landicorp.bluetooth.comm.api;

final class DuplexProgressThread extends Thread 
{
    final CtrlHandler handler;
    final private byte[] data;
    
    DuplexProgressThread(CtrlHandler handler_,byte[]rawData) {
        this.handler = handler_;
        this.data = rawData;
    }

    public final void run() {
   	 	if(handler.owner.manager.mCallback != null)
   	 	{
   	 		handler. owner.manager.mCallback.onProgress(data);
   	 	}
    }
 }
