package com.landicorp.bluetooth.comm.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.ConditionVariable;
import android.os.Looper;

import com.landicorp.robert.comm.api.CommunicationCallBack;

import java.util.List;
import java.util.Timer;

/**
 * 蓝牙通讯管理(无确认帧): the same frames and link as BluetoothManager, but data frames are not
 * acknowledged: a command is sent and the device waits for the answer frame straight away (state
 * 4). The control thread runs CtrlHandler, the unpack thread UnpackHandler.
 */
public class BluetoothManager_noAck extends BluetoothManager {
	private static BluetoothManager_noAck sInstance = null;
	private static final BroadcastReceiver disconnectStateReceiver = new DisconnectStateReceiver();

	BluetoothManager_noAck() {
	}

	public static synchronized BluetoothManager_noAck getInstance(Context paramContext) {
		if (sInstance == null) {
			sInstance = new BluetoothManager_noAck();
		}
		if (paramContext != null) {
			mContext = paramContext.getApplicationContext() != null ? paramContext.getApplicationContext() : paramContext;
		}
		return sInstance;
	}

	/**
	 * Sends one data frame and returns; the answer, a timeout or an error comes through the
	 * callback. -2 when the device is not open (the callback hears error 20), -1 while another
	 * exchange or a download runs.
	 */
	@Override
	public int exchangeData(List<Byte> paramData, long paramTimeout, CommunicationCallBack paramCallback) {
		mSendingLock.lock();
		if (paramCallback != null) {
			mCallback = paramCallback;
		}
		if (!mOpenState) {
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
		commdata = new CommData((byte) 68, paramData);
		exchangeData(commdata);
		// 无确认帧: 发出即等待应答
		setDeviceState(4);
		mSendingLock.unlock();
		return 0;
	}

	@Override
	void startLinkThreads() {
		CtrlContext ctrl = new CtrlContext();
		UnpackContext unpack = new UnpackContext();
		ctrl.start();
		unpack.start();
		ctrl.ready.block(2000);
		unpack.ready.block(2000);
	}

	@Override
	BroadcastReceiver newSearchReceiver() {
		return new BluetoothSearchReceiver(this);
	}

	@Override
	BroadcastReceiver newPairingReceiver() {
		return new PairingRequestReceiver2(this);
	}

	@Override
	BroadcastReceiver connectStateReceiver() {
		return disconnectStateReceiver;
	}

	@Override
	void cancelSetup(boolean paramBreak) {
		if (paramBreak) {
			new SetupConnectionCancelStarter(this).start();
		} else {
			new SetupConnectionCancelThread2(this).start();
		}
	}

	@Override
	void downloadRefused(int paramCode) {
		if (paramCode == -6) {
			new DownloadError6Thread(this).start();
		} else {
			new DownloadError7Thread(this).start();
		}
	}

	/** 控制线程: its looper runs CtrlHandler. */
	final class CtrlContext extends Thread {
		final BluetoothManager_noAck manager = BluetoothManager_noAck.this;
		final ConditionVariable ready = new ConditionVariable();

		@Override
		public final void run() {
			Looper.prepare();
			mCtrlHandler = new CtrlHandler(this);
			ready.open();
			Looper.loop();
		}
	}

	/** 解包线程: its looper runs UnpackHandler. */
	final class UnpackContext extends Thread {
		final BluetoothManager_noAck manager = BluetoothManager_noAck.this;
		final ConditionVariable ready = new ConditionVariable();

		@Override
		public final void run() {
			Looper.prepare();
			mUnpackDataHandler = new UnpackHandler(this);
			ready.open();
			Looper.loop();
		}
	}
}
