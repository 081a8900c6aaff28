/*
 * On a separate thread, sends the stored text through onInformation and sets progress to 100. It
 * then calls onComplete with 0 and a CommParameter wrapping the manager's mBluetoothCommParam,
 * typed TYPE_BLUETOOTH.
 */
package com.landicorp.bluetooth.comm.api;

import com.landicorp.robert.comm.adapter.CommParameter;
import com.landicorp.robert.comm.adapter.CommParameter.CommParamType;

/**
 * 会话过程中响应getInformation发送onInformation消息和onComplete消息的成功结果；
 */
final class InfoCompleteBluetoothThread extends Thread {
	final BluetoothManager_raw manager;

	/**
	 * 构造函数
	 */
	InfoCompleteBluetoothThread(BluetoothManager_raw manager, String infoText) {
		this.manager = manager;
		this.infoText = infoText;
	}

	private final String infoText;

	@Override
	public final void run() {
		manager.mCpCallback.onInformation(infoText);

		manager.mCpCallback.onProgress(100.0);

		// The parameter is built when run executes, so it carries mBluetoothCommParam as it is at
		// that moment, not as it was when the thread was created.
		CommParameter commParam = new CommParameter(manager.mBluetoothCommParam,
				CommParamType.TYPE_BLUETOOTH);
		manager.mCpCallback.onComplete(0, commParam);
	}
}
