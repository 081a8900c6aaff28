/*
 * On its own thread, reports download error -16 through the manager's dlCallback, if one is set;
 * otherwise it does nothing.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError16NotifierB extends Thread {
	
	final BluetoothManager manager;
	
	DownloadError16NotifierB(BluetoothManager manager){
		this.manager = manager;
	}
	
	@Override
	public final void run(){
		
		if(manager.dlCallback!=null){
			
			manager.dlCallback.onDownloadError(-16);
		}
	}
	

}
