/*
 * Calls the manager's dlCallback.onDownloadError(-3) on a separate thread, skipping the call when
 * no download callback is set.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadError3NotifierA extends Thread {
	
	final BluetoothManager manager;
	
	DownloadError3NotifierA(BluetoothManager manager){
		this.manager = manager;
	}
	
	@Override
	public final void run(){
		
		if(manager.dlCallback!=null){
			manager.dlCallback.onDownloadError(-3);//下载时的错误码
		}
	}

}
