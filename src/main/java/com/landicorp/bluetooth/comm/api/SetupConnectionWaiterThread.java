/*
 * Runs cancel on the manager's mSetupConnectionThread first and only then opens
 * mSetupThreadCancelCondition, so waiters resume after the cancel call completes.
 */
package com.landicorp.bluetooth.comm.api;

final class SetupConnectionWaiterThread extends Thread {

	final BluetoothManager_raw manager;
	/**
	 * 构造函数
	 */
	SetupConnectionWaiterThread(BluetoothManager_raw manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		manager.mSetupConnectionThread.cancel();
		manager.mSetupThreadCancelCondition.open();
	}

}
