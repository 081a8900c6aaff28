/*
 * When run, reports download error -14 to the manager's dlCallback, or does nothing if it is null.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadChecksumErrorThread extends Thread{
	
	final BluetoothManager manager;
	
	DownloadChecksumErrorThread(BluetoothManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		if (manager.dlCallback != null) {
			manager.dlCallback.onDownloadError(-14);
		}

	}
}
