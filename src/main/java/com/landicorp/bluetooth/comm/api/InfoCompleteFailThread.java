/*
 * Runs off the starting thread: the stored text goes to mCpCallback through onInformation first,
 * then onComplete is called with -1 and a null parameter.
 */
package com.landicorp.bluetooth.comm.api;

/**
 * 会话过程中响应getInformation发送onInformation消息和onComplete消息的Fail结果；
 */
final class InfoCompleteFailThread extends Thread {
	final BluetoothManager_raw manager;

	/**
	 * 构造函数
	 */
	InfoCompleteFailThread(BluetoothManager_raw manager, String infoText) {
		this.manager = manager;
		this.infoText = infoText;
	}

	private final String infoText;

	@Override
	public final void run() {
		manager.mCpCallback.onInformation(infoText);
		// 通讯完成
		manager.mCpCallback.onComplete(-1, null);
	}
}
