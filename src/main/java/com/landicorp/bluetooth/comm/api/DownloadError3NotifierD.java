/*
 * On its own thread, passes download error -3 to the manager's dlCallback when one is set;
 * otherwise nothing happens.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError3NotifierD extends Thread {
	
	final BluetoothManager manager;
	
	DownloadError3NotifierD(BluetoothManager manager){
		this.manager = manager;
	}
	
	@Override
	public final void run(){
		
		if(manager.dlCallback!=null){
			manager.dlCallback.onDownloadError(-3);
		}
	}

}
