/*
 * Sleeps about 200 ms, then opens the manager's mSendFrameBlockConditione. An interrupt cuts the
 * wait short, but the condition is still opened afterwards.
 */
package com.landicorp.bluetooth.comm.api;

final class SendFrameUnblockThread extends Thread {

	final BluetoothManager_raw manager;
	/**
	 * 构造函数
	 */
	SendFrameUnblockThread(BluetoothManager_raw manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		manager.mSendFrameBlockConditione.open();
	}

}
