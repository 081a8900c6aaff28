package com.landicorp.bluetooth.comm.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.util.StringUtil;

import java.util.List;
import java.util.Timer;

/**
 * 蓝牙通讯管理(透传): the same link as BluetoothManager, but the bytes go out and come in as they
 * are, without frames. Each chunk read while an answer is awaited is that answer; the control
 * thread (CtrlMessageHandler2) hands it to the callback thread (CallbackMessageHandler). A raw link
 * has no cancel or shutdown command.
 */
public class BluetoothManager_raw extends BluetoothManager {
	private static BluetoothManager_raw sInstance = null;
	private static final BroadcastReceiver disconnectReceiver = new DisconnectReceiver();

	Handler mCallbackHandler = null;

	BluetoothManager_raw() {
	}

	public static synchronized BluetoothManager_raw getInstance(Context paramContext) {
		if (sInstance == null) {
			sInstance = new BluetoothManager_raw();
		}
		if (paramContext != null) {
			mContext = paramContext.getApplicationContext() != null ? paramContext.getApplicationContext() : paramContext;
		}
		return sInstance;
	}

	/**
	 * Writes the bytes and, after a short pause that paces the writes, returns; the answer comes
	 * through the callback. -2 when the device is not open (the callback hears error 20), -1 while
	 * another exchange or a download runs.
	 */
	@Override
	public int exchangeData(List<Byte> paramData, long paramTimeout, CommunicationCallBack paramCallback) {
		mSendingLock.lock();
		if (paramCallback != null) {
			mCallback = paramCallback;
		}
		if (!mOpenState || mExchangeThread == null) {
			mSendingLock.unlock();
			if (mCallback != null) {
				mCallback.onError(20, "Bluetooth channel disconnected");
			}
			return -2;
		}
		if (mSendingState || downloadFlag) {
			mSendingLock.unlock();
			return -1;
		}
		mSendingState = true;
		isExchanging = true;
		setDeviceState(3);
		cancelTimers();
		mDataTimeout = paramTimeout > 0 ? paramTimeout : mDataTimeout;
		if (commMode == 0) {
			mWaitDataTimeoutTimer = new Timer();
			mWaitDataTimeoutTimer.schedule(new AckTimeoutTask((byte) 1), mDataTimeout);
		}
		mExchangeThread.write(StringUtil.ByteList2byteArray(paramData));
		setDeviceState(4);
		mSendFrameBlockConditione.close();
		mSendingLock.unlock();
		new SendFrameUnblockThread(this).start();
		mSendFrameBlockConditione.block();
		return 0;
	}

	/** There is no cancel command on a raw link, so a cancel always fails (onError 13). */
	@Override
	public void cancelExchange() {
		new CancelFailedThread2(this).start();
	}

	/** There is no shutdown command on a raw link: the link is just closed. */
	@Override
	public void closeDevice() {
		closeLink();
	}

	@Override
	void closeResourceForReconnect() {
		super.closeResourceForReconnect();
		if (mCallbackHandler != null) {
			mCallbackHandler.getLooper().quit();
			mCallbackHandler = null;
		}
	}

	/** Every chunk goes to the control thread as it is. */
	@Override
	void onLinkData(byte[] paramData) {
		mSendingLock.lock();
		if (mCtrlHandler != null) {
			Message msg = mCtrlHandler.obtainMessage();
			msg.arg1 = 0;
			msg.obj = paramData;
			msg.sendToTarget();
		}
		mSendingLock.unlock();
	}

	@Override
	void startLinkThreads() {
		CtrlThread ctrl = new CtrlThread();
		CallbackThread callback = new CallbackThread();
		ctrl.start();
		callback.start();
		ctrl.ready.block(2000);
		callback.ready.block(2000);
	}

	@Override
	BroadcastReceiver newSearchReceiver() {
		return new DeviceFoundReceiver2(this);
	}

	@Override
	BroadcastReceiver newPairingReceiver() {
		return new PairingRequestReceiver3(this);
	}

	@Override
	BroadcastReceiver connectStateReceiver() {
		return disconnectReceiver;
	}

	@Override
	void cancelSetup(boolean paramBreak) {
		if (paramBreak) {
			new SetupConnectionRunnerFirst(this).start();
		} else {
			new SetupConnectionThread(this).start();
		}
	}

	@Override
	void downloadRefused(int paramCode) {
		if (paramCode == -6) {
			new TempDownloadErrorSixThread(this).start();
		} else {
			new TempDownloadErrorSevenThread(this).start();
		}
	}

	/** 控制线程: its looper runs CtrlMessageHandler2. */
	final class CtrlThread extends Thread {
		final BluetoothManager_raw manager = BluetoothManager_raw.this;
		final ConditionVariable ready = new ConditionVariable();

		@Override
		public final void run() {
			Looper.prepare();
			mCtrlHandler = new CtrlMessageHandler2(this);
			ready.open();
			Looper.loop();
		}
	}

	/** 回调线程: its looper runs CallbackMessageHandler. */
	final class CallbackThread extends Thread {
		final BluetoothManager_raw manager = BluetoothManager_raw.this;
		final ConditionVariable ready = new ConditionVariable();

		@Override
		public final void run() {
			Looper.prepare();
			mCallbackHandler = new CallbackMessageHandler(this);
			ready.open();
			Looper.loop();
		}
	}
}
