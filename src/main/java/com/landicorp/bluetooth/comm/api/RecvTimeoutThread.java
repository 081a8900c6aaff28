/*
 * Runs on its own thread to report a data wait that timed out while receiving through onTimeout,
 * doing nothing without a callback.
 */
package com.landicorp.bluetooth.comm.api;

/**
 * 接收数据超时
 */
final class RecvTimeoutThread extends Thread 
{
    final CtrlHandler handler;
    
    RecvTimeoutThread(CtrlHandler handler_) {
        this.handler = handler_;
    }

    public final void run() {
   	 	if(handler.owner.manager.mCallback != null)
   	 	{
   	 		handler. owner.manager.mCallback.onTimeout();
   	 	}
    }
 }
