/*
 * On a separate thread, passes only the stored text to the manager's mCpCallback through
 * onInformation, with no progress or completion call.
 */
package com.landicorp.bluetooth.comm.api;

/**
 * 会话过程中响应getInformation发送onInformation消息线程；
 */
final class InformationThread2 extends Thread {
	final BluetoothManager_raw manager;

	/**
	 * 构造函数
	 */
	InformationThread2(BluetoothManager_raw manager, String infoText) {
		this.manager = manager;
		this.infoText = infoText;
	}

	private final String infoText;

	@Override
	public final void run() {
		manager.mCpCallback.onInformation(infoText);
	}

}
