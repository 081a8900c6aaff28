/*
 * Runs on its own thread to hand the received data of a finished exchange to the manager's
 * onReceive, doing nothing without a callback.
 */
package com.landicorp.bluetooth.comm.api;

/**
 * 接受数据，并进行回调
 */
final class ReceiveCallbackThread extends Thread 
{
    final byte[] data;
    final CtrlHandler handler;
    
    ReceiveCallbackThread(CtrlHandler handler_,byte[]rawData) {
        this.handler = handler_;
    	this.data = rawData;
    }

    public final void run() {
   	 	if(handler.owner.manager.mCallback != null)
   	 	{
   	 		handler. owner.manager.mCallback.onReceive(data);
   	 	}
    }
 }
