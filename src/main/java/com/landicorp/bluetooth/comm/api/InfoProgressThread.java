/*
 * Sends the stored text to mCpCallback, then reports progress as a percentage of
 * mCpCallbackProgress over mCpCallbackSum, both read when run executes.
 */
package com.landicorp.bluetooth.comm.api;

/**
 * 会话过程中响应getInformation发送onInformation消息和getProgress消息的线程；
 */
final class InfoProgressThread extends Thread {
	final BluetoothManager_raw manager;

	/**
	 * 构造函数
	 */
	InfoProgressThread(BluetoothManager_raw manager, String infoText) {
		this.manager = manager;
		this.infoText = infoText;
	}

	private final String infoText;

	@Override
	public final void run() {
		// 刷新ui进度条
		manager.mCpCallback.onInformation(infoText);
		// Multiplying by 100.0 first makes the division floating point. For example, progress 3 of
		// sum 12 gives 25.0, and a zero sum gives infinity or NaN rather than an exception.
		manager.mCpCallback
				.onProgress((manager.mCpCallbackProgress * 100.0) / manager.mCpCallbackSum);
	}
}
