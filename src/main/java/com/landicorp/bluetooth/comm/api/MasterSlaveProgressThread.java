/*
 * Runs on its own thread to pass a progress payload received during an exchange to the manager's
 * onProgress, doing nothing without a callback.
 */
package com.landicorp.bluetooth.comm.api;

final class MasterSlaveProgressThread extends Thread 
{
    final CtrlHandler handler;
    final private byte[] data;
    
    MasterSlaveProgressThread(CtrlHandler handler_,byte[]rawData) {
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
