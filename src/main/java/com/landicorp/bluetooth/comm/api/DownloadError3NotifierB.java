/*
 * On its own thread, reports download error -3 through the manager's dlCallback, if one is set;
 * otherwise nothing happens.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError3NotifierB extends Thread {
	
	final BluetoothManager manager;
	
	DownloadError3NotifierB(BluetoothManager manager){
		this.manager = manager;
	}
	
	@Override
	public final void run(){
		
		if(manager.dlCallback!=null){
			manager.dlCallback.onDownloadError(-3);
		}
	}

}
