/*
 * Runs on its own thread to report that cancel retries ran out, as onError code 13, skipped when
 * no callback is set.
 */
package com.landicorp.bluetooth.comm.api;

/**
 * 发送取消命令，重试超过次数仍不成功
 */
final class CancelLimitThread extends Thread 
{
    final CtrlHandler handler;
    
    CancelLimitThread(CtrlHandler handler_) {
        this.handler = handler_;
    }

    public final void run() {
   	 	if(handler.owner.manager.mCallback != null)
   	 	{
   	 		handler. owner.manager.mCallback.onError(13, "Cancel failed.");
   	 	}
    }
 }
