/*
 * Calls onDownloadError(-6) on the manager's dlCallback_temp rather than dlCallback, on a separate
 * thread. It does nothing when that callback is null.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError6TempNotifier extends Thread {
	
	final BluetoothManager manager;
	
	DownloadError6TempNotifier(BluetoothManager manager){
		this.manager = manager;
	}
	
	@Override
	public final void run(){
		
		if(manager.dlCallback_temp!=null){
			
			manager.dlCallback_temp.onDownloadError(-6);
		}
	}

}
