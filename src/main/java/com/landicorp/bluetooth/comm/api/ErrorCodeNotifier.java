/*
 * Reports the ResultCode captured at construction to mCallback.onError, as its code and
 * description, on its own thread. Nothing happens without a callback.
 */
package com.landicorp.bluetooth.comm.api;

final class ErrorCodeNotifier extends Thread {
	final CtrlMessageHandler2 ctrlHandler;
	private final ResultCode code;
	ErrorCodeNotifier(CtrlMessageHandler2 ctrlHandler,ResultCode code){
		this.ctrlHandler = ctrlHandler;
		this.code = code;
	}
	
	@Override
	public final void run(){
		if (this.ctrlHandler.ctrlThread.manager.mCallback != null) {//相应的回调结果
        	this.ctrlHandler.ctrlThread.manager.mCallback.onError(this.code.getCode(),code.getCodeDespriction());
        } 
	}
}
