/*
 * Calls the manager's dlCallback.onDownloadError(-1) on a separate thread, so the caller does not
 * wait. The call is skipped without a callback.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError1NotifierA extends Thread {
	
	final BluetoothManager manager;
	
	DownloadError1NotifierA(BluetoothManager manager){
		this.manager = manager;
	}
	
	@Override
	public final void run(){
		
		if(manager.dlCallback!=null){
            
            manager.dlCallback.onDownloadError(-1);
            
        }
	}

}
