/*
 * On its own thread, reports error 13 with the text "Cancel failed." to the manager's mCallback,
 * and does nothing when that callback is null.
 */
package com.landicorp.bluetooth.comm.api;

final class CancelFailedThread2 extends Thread {

	final BluetoothManager_raw manager;
	/**
	 * 构造函数
	 */
	CancelFailedThread2(BluetoothManager_raw manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		if (manager.mCallback != null)
			manager.mCallback.onError(13,
					"Cancel failed.");
	}
}
