/*
 * Calls mCallback.onTimeout on its own thread when a reply times out while receiving. The call is
 * skipped when no callback is set.
 */
package com.landicorp.bluetooth.comm.api;

final class ExchangeTimeoutNotifier extends Thread {
	final CtrlMessageHandler2 ctrlHandler;
	ExchangeTimeoutNotifier(CtrlMessageHandler2 ctrlHandler){
		this.ctrlHandler = ctrlHandler;
	}
	
	@Override
	public final void run(){
		if (this.ctrlHandler.ctrlThread.manager.mCallback != null) { //控制方向的回调（来自收发的回调结果）
			this.ctrlHandler.ctrlThread.manager.mCallback.onTimeout();
        } 
	}
}
