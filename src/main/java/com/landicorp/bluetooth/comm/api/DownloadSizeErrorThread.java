/*
 * When run, reports download error -15 to the manager's dlCallback, or does nothing if it is null.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadSizeErrorThread extends Thread{
	
	final BluetoothManager manager;
	
	DownloadSizeErrorThread(BluetoothManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		if (manager.dlCallback != null) {
			manager.dlCallback.onDownloadError(-15);
		}

	}
}
