/*
 * Reports download error -3 to the manager's dlCallback from a separate thread, doing nothing when
 * that callback is null.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError3NotifierC extends Thread {
	
	final BluetoothManager manager;
	
	DownloadError3NotifierC(BluetoothManager manager){
		this.manager = manager;
	}
	
	@Override
	public final void run(){
		
		if(manager.dlCallback!=null){
			manager.dlCallback.onDownloadError(-3);
		}
		
	}

}
