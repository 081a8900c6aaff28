/*
 * Runs on its own thread to report a frame of unexpected type while receiving, as onError code 11,
 * doing nothing without a callback.
 */
package com.landicorp.bluetooth.comm.api;

/**
 * 接收状态错误
 *
 */
final class RecvStateErrorThread extends Thread 
{
    final CtrlHandler handler;
    
    RecvStateErrorThread(CtrlHandler handler_) {
        this.handler = handler_;
    }

    public final void run() {
   	 	if(handler.owner.manager.mCallback != null)
   	 	{
   	 		handler. owner.manager.mCallback.onError(11, "Recving StateExchage state error,prompt send command again.");
   	 	}
    }
 }
