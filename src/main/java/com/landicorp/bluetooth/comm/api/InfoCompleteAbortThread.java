/*
 * On a separate thread, gives the stored text to the manager's mCpCallback through onInformation,
 * then calls onComplete with -3 and a null parameter, in that order.
 */
package com.landicorp.bluetooth.comm.api;

/**
 * 会话过程中响应getInformation发送onInformation消息和onComplete消息的BluetoothAbort结果；
 */
final class InfoCompleteAbortThread extends Thread {
	final BluetoothManager_raw manager;

	/**
	 * 构造函数
	 */
	InfoCompleteAbortThread(BluetoothManager_raw manager, String infoText) {
		this.manager = manager;
		this.infoText = infoText;
	}

	private final String infoText;

	@Override
	public final void run() {
		manager.mCpCallback.onInformation(infoText);
		manager.mCpCallback.onComplete(-3, null);
	}

}
