/*
 * Runs on its own thread to report a receive error, passing the given ResultCode's code and
 * description to onError, doing nothing when no callback is set.
 */
package com.landicorp.bluetooth.comm.api;

/**
 * 接收数据错误
 */
final class ErrorCallbackThread extends Thread 
{
    final CtrlHandler handler;
    private final ResultCode resultCode;
    
    ErrorCallbackThread(CtrlHandler handler_, ResultCode resultCode_) {
    	this.handler = handler_;
    	this.resultCode = resultCode_;
    }

    public final void run() {
   	 	if(handler.owner.manager.mCallback != null)
   	 	{
   	 		handler. owner.manager.mCallback.onError(resultCode.getCode(), resultCode.getCodeDespriction());
   	 	}
    }
 }
