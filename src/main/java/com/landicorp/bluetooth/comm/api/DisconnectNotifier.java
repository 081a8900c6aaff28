/*
 * Reports a lost channel from a separate thread by calling mCallback.onError with code 20 and a
 * fixed message, if a callback is set.
 */
package com.landicorp.bluetooth.comm.api;

final class DisconnectNotifier extends Thread {
	final CtrlMessageHandler2 ctrlHandler;
	DisconnectNotifier(CtrlMessageHandler2 ctrlHandler){
		this.ctrlHandler = ctrlHandler;
	}
	
	@Override
	public final void run(){
		if (this.ctrlHandler.ctrlThread.manager.mCallback != null) {
    		this.ctrlHandler.ctrlThread.manager.mCallback.onError(20, "Bluetooth channel disconnected");
        } 
	}
}
