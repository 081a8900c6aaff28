/*
 * When run, reports download error -100 to the manager's dlCallback, or does nothing if it is
 * null.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadCorruptThread extends Thread{
	
	final BluetoothManager manager;
	
	DownloadCorruptThread(BluetoothManager manager) {
		this.manager =  manager;
	}

	@Override
	public final void run() {
		if (manager.dlCallback != null) {
			manager.dlCallback.onDownloadError(-100);
		}
	}

}
