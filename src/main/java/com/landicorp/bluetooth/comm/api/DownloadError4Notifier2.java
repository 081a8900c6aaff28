/*
 * Calls the manager's dlCallback.onDownloadError(-4) on a separate thread, skipping the call when
 * no download callback is set.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError4Notifier2 extends Thread {
	
	final BluetoothManager manager;
	
	DownloadError4Notifier2(BluetoothManager manager){
		this.manager = manager;
	}
	
	@Override
	public final void run(){
		
		if(manager.dlCallback!=null){
			
			manager.dlCallback.onDownloadError(-4);
		}
	}

}
