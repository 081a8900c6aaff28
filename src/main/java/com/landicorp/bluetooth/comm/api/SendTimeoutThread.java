/*
 * Runs on its own thread to report a data wait that timed out while sending through onTimeout,
 * doing nothing without a callback.
 */
package com.landicorp.bluetooth.comm.api;

/**
 * 发送状态下等待数据超时
 */
final class SendTimeoutThread extends Thread 
{
    final CtrlHandler handler;
    
    SendTimeoutThread(CtrlHandler handler_) {
        this.handler = handler_;
    }

    public final void run() {
   	 	if(handler.owner.manager.mCallback != null)
   	 	{
   	 		handler. owner.manager.mCallback.onTimeout();
   	 	}
    }
 }
