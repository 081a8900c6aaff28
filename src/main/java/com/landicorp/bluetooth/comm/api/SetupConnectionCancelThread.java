/*
 * When run, cancels mSetupConnectionThread and only then opens mSetupThreadCancelCondition, so
 * waiters resume after cancel returns.
 */
package com.landicorp.bluetooth.comm.api;

final class SetupConnectionCancelThread extends Thread{
	
	final BluetoothManager manager;

	SetupConnectionCancelThread(BluetoothManager manager) {
		this.manager = manager;
	}
	
	@Override
	public final void run() {
		manager.mSetupConnectionThread.cancel();
		manager.mSetupThreadCancelCondition.open();
	}
}
