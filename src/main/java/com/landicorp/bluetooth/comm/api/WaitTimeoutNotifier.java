/*
 * Calls mCallback.onTimeout on its own thread for a wait timeout seen while sending. Nothing
 * happens if no callback is set.
 */
package com.landicorp.bluetooth.comm.api;

final class WaitTimeoutNotifier extends Thread {
	final CtrlMessageHandler2 ctrlHandler;
	WaitTimeoutNotifier(CtrlMessageHandler2 ctrlHandler){
		this.ctrlHandler = ctrlHandler;
	}
	
	@Override
	public final void run(){
		if (this.ctrlHandler.ctrlThread.manager.mCallback != null) { //执行控制方面的回调
			this.ctrlHandler.ctrlThread.manager.mCallback.onTimeout(); 
        }
	}
}
