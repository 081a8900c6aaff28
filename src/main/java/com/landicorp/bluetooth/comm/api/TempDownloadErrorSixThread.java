/*
 * On its own thread, reports -6 to the manager's dlCallback_temp through onDownloadError, skipping
 * the call when that callback is null.
 */
package com.landicorp.bluetooth.comm.api;

final class TempDownloadErrorSixThread extends Thread {

	final BluetoothManager_raw manager;
	/**
	 * 构造函数
	 */
	TempDownloadErrorSixThread(BluetoothManager_raw manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		if (manager.dlCallback_temp != null)
			manager.dlCallback_temp.onDownloadError(-6);
	}
}
