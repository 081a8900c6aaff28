/*
 * Cancels the manager's mSetupConnectionThread and then opens mSetupThreadCancelCondition, so
 * cancel has returned before any waiter on that condition is released.
 */
package com.landicorp.bluetooth.comm.api;

final class SetupConnectionThread extends Thread {

	final BluetoothManager_raw manager;
	/**
	 * 构造函数
	 */
	SetupConnectionThread(BluetoothManager_raw manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		manager.mSetupConnectionThread.cancel();
		manager.mSetupThreadCancelCondition.open();
	}
}
