/*
 * When run, passes the manager's tempValue1 plus one and its tempValue2 to onDownloadProgress, so
 * a tempValue1 of 4 is reported as 5.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadProgressThread extends Thread{
	
	final BluetoothManager manager;

	DownloadProgressThread(BluetoothManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {

		if (manager.dlCallback != null) {

			int tempV11 = manager.tempValue1;
			int tempV12 = manager.tempValue2;
			manager.dlCallback.onDownloadProgress(tempV11 + 1, tempV12);
		}
	}
}
