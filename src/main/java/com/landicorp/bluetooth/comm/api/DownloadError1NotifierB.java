/*
 * On its own thread, reports download error -1 to the manager's dlCallback when that callback is
 * set, so the caller does not wait.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError1NotifierB extends Thread {
	
	final BluetoothManager manager;
	
	DownloadError1NotifierB(BluetoothManager manager){
		this.manager = manager;
	}
	
	@Override
	public final void run(){
		
		if(manager.dlCallback!=null){
            
            manager.dlCallback.onDownloadError(-1);
            
        }
	}

}
