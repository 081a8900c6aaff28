/*
 * Runs on its own thread to report an interrupted download as error -11 to the manager's
 * dlCallback_temp. It does nothing when that callback is null.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadAbortNotifier extends Thread {
	final CtrlMessageHandler2 ctrlHandler;
	
	DownloadAbortNotifier(CtrlMessageHandler2 ctrlHandler){
		this.ctrlHandler = ctrlHandler;
	}
	
	@Override
	public final void run(){
		if(this.ctrlHandler.ctrlThread.manager.dlCallback_temp!=null){
        	this.ctrlHandler.ctrlThread.manager.dlCallback_temp.onDownloadError(-11); //回调的结果
        }
	}

}
