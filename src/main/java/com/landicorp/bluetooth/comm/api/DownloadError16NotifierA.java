/*
 * Calls the manager's dlCallback.onDownloadError(-16) on a separate thread, skipping the call when
 * no download callback is set.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError16NotifierA extends Thread {
	
	final BluetoothManager manager;
	
	DownloadError16NotifierA(BluetoothManager manager){
		this.manager = manager;
	}
	
	@Override
	public final void run(){
		
		if(manager.dlCallback!=null){
			
			manager.dlCallback.onDownloadError(-16);
		}
	}
	

}
