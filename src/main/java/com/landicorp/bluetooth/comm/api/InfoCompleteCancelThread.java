/*
 * On a separate thread, sends the stored text to the manager's mCpCallback through onInformation,
 * then reports completion with -2 and a null parameter.
 */
package com.landicorp.bluetooth.comm.api;

/**
 * 会话过程中响应getInformation发送onInformation消息和onComplete消息的Cancel结果；
 */
final class InfoCompleteCancelThread extends Thread {
	final BluetoothManager_raw manager;

	/**
	 * 构造函数
	 */
	InfoCompleteCancelThread(BluetoothManager_raw manager, String infoText) {
		this.manager = manager;
		this.infoText = infoText;
	}

	private final String infoText;

	@Override
	public final void run() {
		manager.mCpCallback.onInformation(infoText);
		// 通讯完成
		manager.mCpCallback.onComplete(-2, null);
	}
}
