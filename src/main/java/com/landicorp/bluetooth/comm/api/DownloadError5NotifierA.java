/*
 * Calls the manager's dlCallback.onDownloadError(-5) on a separate thread, so the caller does not
 * wait. The call is skipped without a callback.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError5NotifierA extends Thread {
	
	final BluetoothManager manager;
	
	DownloadError5NotifierA(BluetoothManager manager){
		this.manager = manager;
	}
	
	@Override
	public final void run(){
		
		if(manager.dlCallback!=null){
            
            manager.dlCallback.onDownloadError(-5);
            
        } 
	}

}
