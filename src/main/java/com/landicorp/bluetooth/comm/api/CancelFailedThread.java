/*
 * Runs on its own thread to report a failed cancel to the manager's callback as onError code 13,
 * skipped when no callback is set.
 */
package com.landicorp.bluetooth.comm.api;

/**
 * 发送取消命令失败
 */
final class CancelFailedThread extends Thread 
{
    final CtrlHandler handler;
    
    CancelFailedThread(CtrlHandler handler_) {
        this.handler = handler_;
    }

    public final void run() {
   	 	if(handler.owner.manager.mCallback != null)
   	 	{
   	 		handler. owner.manager.mCallback.onError(13, "Cancel failed.");
   	 	}
    }
 }
