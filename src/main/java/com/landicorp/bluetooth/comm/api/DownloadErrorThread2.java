/*
 * On its own thread, passes -3 to onDownloadError of the manager's dlCallback, and does nothing
 * when dlCallback is null.
 */
package com.landicorp.bluetooth.comm.api;

final class DownloadErrorThread2 extends Thread {

	final BluetoothManager manager;
	/**
	 * 构造函数
	 */
	DownloadErrorThread2(BluetoothManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		if (manager.dlCallback != null)
			manager.dlCallback.onDownloadError(-3);
	}
}
