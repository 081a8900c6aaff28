/*
 * Runs on its own thread to report a confirmed cancel to the manager's callback as onError code
 * 12, skipped when no callback is set.
 */
package com.landicorp.bluetooth.comm.api;

/**
 * 发送取消命令成功
 */
final class CancelSuccessThread extends Thread 
{
    final CtrlHandler handler;
    
    CancelSuccessThread(CtrlHandler handler_) {
        this.handler = handler_;
    }

    public final void run() {
   	 	if(handler.owner.manager.mCallback != null)
   	 	{
   	 		handler. owner.manager.mCallback.onError(12, "Cancel success.");
   	 	}
    }
 }
