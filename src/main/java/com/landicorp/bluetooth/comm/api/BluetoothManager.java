package com.landicorp.bluetooth.comm.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.landicorp.landi_tms_send.L_CommFrame;
import com.landicorp.landi_tms_send.L_landiDownload;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 蓝牙通讯管理(带确认帧): one SPP link to the reader. Every frame is STX, type, number, length,
 * data, LRC, ETX (see FrameUtil); a data frame is answered by an ACK numbered frame + 1, a broken
 * one by a NAK, and is resent up to three times before the link is reconnected. Received bytes go
 * through the unpack thread to the control thread (CtrlMessageHandler), which drives the device
 * state: 0 no link, 1 connecting, 2 connected, 3 sending, 4 receiving, 5 cancelling, 6 closing.
 * A firmware download hands the link to the download library (L_landiDownload) until it ends.
 */
public class BluetoothManager extends CommunicationManagerBase {
	private static final String TAG = "BluetoothCommManager";
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final long CONNECT_TIMEOUT = 15000L;
	private static final long BOND_TIMEOUT = 30000L;
	private static final long SHUTDOWN_TIMEOUT = 3000L;

	enum SearchState {
		NOTSTART, START
	}

	enum UnpackState {
		STX, FRAMETYPE, FRAMENUMBER_HI, FRAMENUMBER_LO, FRAMELENGTH_HI, FRAMELENGTH_LO, FRAMEDATA, FRAMELRC, FRAMEETX
	}

	enum DownloadState {
		DOWNLOAD_START, DOWNLOAD_END, DOWNLOAD_SEND_OK, DOWNLOAD_RECEIVE, DOWNLOAD_TIMEOUT, DOWNLOAD_ERROR
	}

	private static BluetoothManager sInstance = null;
	static Context mContext = null;
	static Handler mCtrlHandler = null;
	static BluetoothDevice btDeviceCmp = null;
	static boolean isTestMode = false;
	static boolean closeDevice = false;
	static ConditionVariable mCloseDeviceCondition = null;
	static boolean ConnectStateReceiverRegistered = false;
	static BroadcastReceiver bluetoothConnectStateRequest = new BluetoothConnectionReceiver();

	// 搜索
	CommunicationManagerBase.DeviceSearchListener sDeviceSearchListener = null;
	HashMap<String, String> sBtDevMap = new HashMap<String, String>();
	SearchState sSearchState = SearchState.NOTSTART;
	Context sSearchDeviceContext = null;
	BroadcastReceiver sReceiver = null;
	Set<BluetoothDevice> bondedDevices = null;
	boolean isSearchComplete = false;
	Timer sSearchTimer = null;

	// 配对
	BluetoothDevice btDevice = null;
	int bondState = BluetoothDevice.BOND_NONE;
	ConditionVariable mSetupBondCondition = null;
	boolean pairing = false;
	boolean needSetpin = false;
	boolean defaultNeedSetpin = true;
	String pinCode = null;
	int creabBondCount = 0;
	boolean isBreakOpenProcess = false;

	// 连接
	String identifiers = null;
	ConnectThread mSetupConnectionThread = null;
	ConditionVariable mSetupConnectionCondition = null;
	ConditionVariable mSetupThreadCancelCondition = null;
	boolean mSetupConnectionSuccess = false;
	ExchangeThread mExchangeThread = null;
	ManagerHolder mCtrlThread = null;
	UnpackDataThread mUnpackDataThread = null;
	Handler mUnpackDataHandler = null;
	HandlerThread broadcastThreadConnect = null;
	final Object reconnectObjectLock = new Object();
	boolean mOpenState = false;
	private volatile int mDeviceState = 0;
	int mDeviceState_temp = -1;
	boolean reconnected = false;
	int reconnectSendRepeatCount = 0;

	// 收发
	CommunicationCallBack mCallback = null;
	int commMode = 0;
	boolean isExchanging = false;
	final Lock mSendingLock = new ReentrantLock();
	boolean mSendingState = false;
	ConditionVariable mSendFrameBlockConditione = new ConditionVariable();
	CommData commdata = null;
	long mAckTimeout = 1000L;
	long mDataTimeout = 5000L;
	Timer mWaitAckTimeoutTimer = null;
	Timer mWaitDataTimeoutTimer = null;
	int repeatCount = 0;
	int repeatCount_wrongACK = 0;
	long mTransferTimeStart = 0L;
	int mRcvDataFrameNumNow = 75536;
	int mRcvDataFrameNumLast = 75536;
	boolean lastStateIsConnected = false;
	boolean lrcError = false;
	int mCancelCount = 0;
	int mShutDownCount = 0;
	ConditionVariable mShutDownCondition = null;

	// 解包
	final Object unpackObjectLock_data = new Object();
	UnpackState curUnpackState = UnpackState.STX;
	ArrayList<Byte> rawDataList = new ArrayList<Byte>();
	ArrayList<Byte> dataList = new ArrayList<Byte>();
	L_CommFrame commFrame = new L_CommFrame();
	byte calcLRC = 0x00;
	private int frameNumber = 0;
	private short frameLength = 0;

	// 下载
	boolean downloadFlag = false;
	boolean downloadSendFramFlag = false;
	DownloadState mDownloadState = DownloadState.DOWNLOAD_START;
	ConditionVariable mDownLoadCondition = null;
	byte[] downloadRcvData = new byte[512];
	int downloadRcvLen = 0;
	DownloadCallback dlCallback = null;
	DownloadCallback dlCallback_temp = null;
	int AllFileTotalFrame = 0;
	int tempValue1 = 0;
	int tempValue2 = 0;
	private L_landiDownload mLandiDownload = null;

	// 通讯参数校准的回调及进度
	CommParameterCallback mCpCallback = null;
	int mCpCallbackProgress = 0;
	int mCpCallbackSum = 0;
	String mBluetoothCommParam = null;

	/** 通讯参数校准的回调. */
	public interface CommParameterCallback {
		void onInformation(String paramInfo);

		void onProgress(double paramPercent);

		void onComplete(int paramResult, com.landicorp.robert.comm.adapter.CommParameter paramCommParameter);
	}

	BluetoothManager() {
	}

	public static synchronized BluetoothManager getInstance(Context paramContext) {
		if (sInstance == null) {
			sInstance = new BluetoothManager();
		}
		if (paramContext != null) {
			mContext = paramContext.getApplicationContext() != null ? paramContext.getApplicationContext() : paramContext;
		}
		return sInstance;
	}

	final int getDeviceState() {
		return mDeviceState;
	}

	final void setDeviceState(int paramState) {
		BluetoothLog.d(TAG, "setDeviceState " + mDeviceState + "->" + paramState);
		mDeviceState = paramState;
	}

	/** Back to CONNECTED with the default timeouts, ready for the next exchange. */
	final void resetSendVar() {
		mAckTimeout = 1000L;
		mDataTimeout = 5000L;
		setDeviceState(2);
		mSendingState = false;
	}

	/* ------------------------------------------------------------------ search */

	public void startSearch(CommunicationManagerBase.DeviceSearchListener paramListener, boolean paramScanNew,
			boolean paramScanBonded, long paramSearchTime, Context paramContext) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		sDeviceSearchListener = paramListener;
		sBtDevMap.clear();
		isSearchComplete = false;
		if (adapter == null || !adapter.isEnabled()) {
			BluetoothLog.e(TAG, "searchDevices--bluetooth unavailable");
			isSearchComplete = true;
			paramListener.discoverComplete();
			return;
		}
		bondedDevices = adapter.getBondedDevices();
		if (paramScanBonded && bondedDevices != null) {
			for (BluetoothDevice device : bondedDevices) {
				if (!sBtDevMap.containsKey(device.getAddress())) {
					paramListener.discoverOneDevice(toDeviceInfo(device, true));
					sBtDevMap.put(device.getAddress(), device.getAddress());
				}
			}
		}
		if (!paramScanNew) {
			isSearchComplete = true;
			paramListener.discoverComplete();
			return;
		}
		sSearchDeviceContext = paramContext;
		sReceiver = newSearchReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		paramContext.registerReceiver(sReceiver, filter);
		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
		adapter.startDiscovery();
		// Discovery ends with its FINISHED broadcast; the search time only cuts it short.
		if (sSearchTimer != null) {
			sSearchTimer.cancel();
		}
		sSearchTimer = new Timer();
		sSearchTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				stopSearch();
			}
		}, paramSearchTime);
	}

	public static void stopSearch() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
	}

	private static DeviceInfo toDeviceInfo(BluetoothDevice paramDevice, boolean paramPaired) {
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH);
		deviceInfo.setName(paramDevice.getName());
		deviceInfo.setIdentifier(paramDevice.getAddress());
		deviceInfo.setBtPairedStatus(paramPaired);
		return deviceInfo;
	}

	@Override
	public ArrayList<DeviceInfo> getBondedDevices() {
		ArrayList<DeviceInfo> list = new ArrayList<DeviceInfo>();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && adapter.getBondedDevices() != null) {
			for (BluetoothDevice device : adapter.getBondedDevices()) {
				list.add(toDeviceInfo(device, true));
			}
		}
		return list;
	}

	/* ------------------------------------------------------------------ open / close */

	@Override
	public int openDevice(String paramIdentifier) {
		return openDevice(paramIdentifier, mCallback, CommunicationManagerBase.CommunicationMode.MODE_MASTERSLAVE);
	}

	/**
	 * Pairs if needed, connects the SPP socket and starts the link threads. 0 on success (also
	 * when this device is already open), -1 when the address is wrong or Bluetooth is off, -2 when
	 * pairing fails, -3 when connecting fails or is broken off.
	 */
	@Override
	public synchronized int openDevice(String paramIdentifier, CommunicationCallBack paramCallback,
			CommunicationManagerBase.CommunicationMode paramMode) {
		mCallback = paramCallback;
		commMode = paramMode == CommunicationManagerBase.CommunicationMode.MODE_DUPLEX ? 1 : 0;
		if (mOpenState) {
			if (paramIdentifier != null && paramIdentifier.equals(identifiers)) {
				return 0;
			}
			closeDevice();
		}
		isBreakOpenProcess = false;
		identifiers = paramIdentifier;
		FrameUtil.init(2048, (short) 0, (short) 0, (byte) 0);
		mRcvDataFrameNumNow = 75536;
		mRcvDataFrameNumLast = mRcvDataFrameNumNow;
		int ret = openDeviceForReconnect(paramIdentifier);
		if (ret == 0) {
			registerConnectStateReceiver();
		}
		return ret;
	}

	/**
	 * The part of opening that a reconnect repeats: pair, connect, start the threads. The device
	 * state is 2 afterwards, or 0 on failure.
	 */
	final int openDeviceForReconnect(String paramIdentifier) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled() || paramIdentifier == null
				|| !BluetoothAdapter.checkBluetoothAddress(paramIdentifier)) {
			BluetoothLog.e(TAG, "openDevice--bluetooth off or bad address:" + paramIdentifier);
			setDeviceState(0);
			return -1;
		}
		btDevice = adapter.getRemoteDevice(paramIdentifier);
		btDeviceCmp = btDevice;
		setDeviceState(1);
		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
		if (!bondDevice()) {
			setDeviceState(0);
			return -2;
		}
		mSetupConnectionSuccess = false;
		mSetupConnectionCondition = new ConditionVariable();
		mSetupConnectionThread = new ConnectThread(btDevice);
		mSetupConnectionThread.start();
		mSetupConnectionCondition.block(CONNECT_TIMEOUT);
		if (!mSetupConnectionSuccess || isBreakOpenProcess) {
			BluetoothLog.e(TAG, "openDevice--connect failed, isBreakOpenProcess=" + isBreakOpenProcess);
			mSetupThreadCancelCondition = new ConditionVariable();
			cancelSetup(isBreakOpenProcess);
			mSetupThreadCancelCondition.block(2000);
			mSetupConnectionThread = null;
			mSetupConnectionCondition = null;
			setDeviceState(0);
			return -3;
		}
		BluetoothSocket socket = mSetupConnectionThread.socket;
		mSetupConnectionThread = null;
		mSetupConnectionCondition = null;
		synchronized (unpackObjectLock_data) {
			curUnpackState = UnpackState.STX;
			rawDataList.clear();
			dataList.clear();
			commFrame = new L_CommFrame();
			calcLRC = 0x00;
		}
		startLinkThreads();
		mExchangeThread = new ExchangeThread(socket);
		mExchangeThread.start();
		mSendingState = false;
		mOpenState = true;
		setDeviceState(2);
		return 0;
	}

	/**
	 * Pairs with btDevice unless it is bonded already; PairingRequestReceiver answers the pairing
	 * request and opens mSetupBondCondition when bonding ends. A refused or unfinished bonding is
	 * left to the connect, which pairs by itself; only breakOpenProcess makes it fail.
	 */
	private boolean bondDevice() {
		if (btDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
			return true;
		}
		pairing = false;
		creabBondCount = 0;
		bondState = btDevice.getBondState();
		mSetupBondCondition = new ConditionVariable();
		BroadcastReceiver receiver = newPairingReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		mContext.registerReceiver(receiver, filter);
		try {
			if (ClsUtils.createBond(btDevice.getClass(), btDevice)) {
				mSetupBondCondition.block(BOND_TIMEOUT);
			} else {
				BluetoothLog.e(TAG, "createBond refused");
			}
		} catch (Exception e) {
			BluetoothLog.e(TAG, "createBond failed", e);
		} finally {
			try {
				mContext.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				BluetoothLog.w(TAG, "Receiver not registered--bond--");
			}
			mSetupBondCondition = null;
		}
		return !isBreakOpenProcess;
	}

	private void registerConnectStateReceiver() {
		if (ConnectStateReceiverRegistered || mContext == null) {
			return;
		}
		broadcastThreadConnect = new HandlerThread("BluetoothConnectState");
		broadcastThreadConnect.start();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		mContext.registerReceiver(connectStateReceiver(), filter, null,
				new Handler(broadcastThreadConnect.getLooper()));
		ConnectStateReceiverRegistered = true;
	}

	/** Breaks off a pairing or connecting openDevice; it then returns its failure. */
	@Override
	public void breakOpenProcess() {
		isBreakOpenProcess = true;
		ConditionVariable bond = mSetupBondCondition;
		if (bond != null) {
			bond.open();
		}
		ConditionVariable connect = mSetupConnectionCondition;
		if (connect != null) {
			connect.open();
		}
	}

	@Override
	public boolean isConnected() {
		return mOpenState && getDeviceState() >= 2;
	}

	/**
	 * Tells the reader to shut the link down ('S', answered by 'S', tried three times), then
	 * closes everything and waits briefly for the ACL disconnect broadcast.
	 */
	@Override
	public void closeDevice() {
		if (mOpenState && !downloadFlag) {
			mSendingLock.lock();
			cancelTimers();
			setDeviceState(6);
			mShutDownCount = 0;
			mShutDownCondition = new ConditionVariable();
			mAckTimeout = 1000L;
			mWaitAckTimeoutTimer = new Timer();
			mWaitAckTimeoutTimer.schedule(new AckTimeoutTask((byte) 0), mAckTimeout);
			exchangeData(new CommData((byte) 83, null));
			mSendingLock.unlock();
			mShutDownCondition.block(SHUTDOWN_TIMEOUT);
		}
		closeLink();
	}

	/**
	 * The link threads go first, so the disconnect that closing the socket causes reaches no
	 * handler; the connection receiver stays registered to release the ACL wait.
	 */
	final void closeLink() {
		closeDevice = true;
		mCloseDeviceCondition = new ConditionVariable();
		mSendingLock.lock();
		mOpenState = false;
		cancelTimers();
		closeResourceForReconnect();
		mSendingLock.unlock();
		if (ConnectStateReceiverRegistered) {
			mCloseDeviceCondition.block(1000);
		}
		closeDevice = false;
		mCloseDeviceCondition = null;
		closeResource();
	}

	final void cancelTimers() {
		if (mWaitAckTimeoutTimer != null) {
			mWaitAckTimeoutTimer.cancel();
			mWaitAckTimeoutTimer = null;
		}
		if (mWaitDataTimeoutTimer != null) {
			mWaitDataTimeoutTimer.cancel();
			mWaitDataTimeoutTimer = null;
		}
	}

	/** Stops the link threads and closes the socket, keeping the open state for a reconnect. */
	void closeResourceForReconnect() {
		if (mExchangeThread != null) {
			mExchangeThread.cancel();
			mExchangeThread = null;
		}
		if (mUnpackDataHandler != null) {
			mUnpackDataHandler.removeMessages(2);
			mUnpackDataHandler.getLooper().quit();
			mUnpackDataHandler = null;
			mUnpackDataThread = null;
		}
		if (mCtrlHandler != null) {
			mCtrlHandler.getLooper().quit();
			mCtrlHandler = null;
			mCtrlThread = null;
		}
	}

	/** Releases everything of the link; the device is closed afterwards (state 0). */
	final void closeResource() {
		mSendingLock.lock();
		mOpenState = false;
		cancelTimers();
		closeResourceForReconnect();
		if (ConnectStateReceiverRegistered) {
			try {
				mContext.unregisterReceiver(connectStateReceiver());
			} catch (IllegalArgumentException e) {
				BluetoothLog.w(TAG, "Receiver not registered--close--");
			}
			ConnectStateReceiverRegistered = false;
		}
		if (broadcastThreadConnect != null) {
			broadcastThreadConnect.quit();
			broadcastThreadConnect = null;
		}
		resetSendVar();
		setDeviceState(0);
		isExchanging = false;
		mSendFrameBlockConditione.open();
		mSendingLock.unlock();
	}

	/* ------------------------------------------------------------------ exchange */

	@Override
	public int exchangeData(List<Byte> paramData, long paramTimeout) {
		return exchangeData(paramData, paramTimeout, mCallback);
	}

	/**
	 * Sends one data frame and returns once the reader acknowledged it (or sending gave up); the
	 * reply comes through the callback. -2 when the device is not open (the callback hears error
	 * 20), -1 while another exchange or a download runs.
	 */
	@Override
	public int exchangeData(List<Byte> paramData, long paramTimeout, CommunicationCallBack paramCallback) {
		mSendingLock.lock();
		if (paramCallback != null) {
			mCallback = paramCallback;
		}
		if (!mOpenState) {
			mSendingLock.unlock();
			BluetoothLog.e(TAG, "exchangeData--device is not open");
			if (mCallback != null) {
				mCallback.onError(20, "Bluetooth channel disconnected");
			}
			return -2;
		}
		if (mSendingState || downloadFlag) {
			mSendingLock.unlock();
			BluetoothLog.e(TAG, "exchangeData--busy");
			return -1;
		}
		mSendingState = true;
		isExchanging = true;
		setDeviceState(3);
		repeatCount = 0;
		repeatCount_wrongACK = 0;
		reconnected = false;
		reconnectSendRepeatCount = 0;
		mAckTimeout = paramData.size() / (1024 * 3) * 1000 + 1500;
		cancelTimers();
		mWaitAckTimeoutTimer = new Timer();
		mWaitAckTimeoutTimer.schedule(new AckTimeoutTask((byte) 0), mAckTimeout);
		mDataTimeout = paramTimeout > mAckTimeout ? paramTimeout : mAckTimeout;
		if (commMode == 0) {
			mWaitDataTimeoutTimer = new Timer();
			mWaitDataTimeoutTimer.schedule(new AckTimeoutTask((byte) 1), mDataTimeout);
		}
		commdata = new CommData((byte) 68, paramData);
		mTransferTimeStart = System.currentTimeMillis();
		exchangeData(commdata);
		mSendFrameBlockConditione.close();
		mSendingLock.unlock();
		mSendFrameBlockConditione.block();
		return 0;
	}

	/** Frames and writes one frame; -1 when there is no link to write to. */
	final int exchangeData(CommData paramCommData) {
		ExchangeThread exchangeThread = mExchangeThread;
		if (exchangeThread == null) {
			BluetoothLog.e(TAG, "exchangeData(CommData)--no link");
			return -1;
		}
		exchangeThread.write(FrameUtil.PackBluetoothFrame(paramCommData).toByteArray());
		return 0;
	}

	/**
	 * Asks the reader to drop the running command ('C', answered by 'C'); the result comes as
	 * onError 12 (cancelled) or 13 (cancel failed).
	 */
	@Override
	public void cancelExchange() {
		mSendingLock.lock();
		if (mOpenState && (getDeviceState() == 3 || getDeviceState() == 4)) {
			setDeviceState(5);
			mCancelCount = 0;
			mAckTimeout = 1000L;
			if (mWaitAckTimeoutTimer != null) {
				mWaitAckTimeoutTimer.cancel();
			}
			mWaitAckTimeoutTimer = new Timer();
			mWaitAckTimeoutTimer.schedule(new AckTimeoutTask((byte) 0), mAckTimeout);
			exchangeData(new CommData((byte) 67, null));
		}
		mSendingLock.unlock();
	}

	/**
	 * Timer task posting a timeout to the control thread: type 0 waits for an ACK (arg1 5), type 1
	 * for the reply data (arg1 14).
	 */
	final class AckTimeoutTask extends TimerTask {
		private final byte type;

		AckTimeoutTask(byte paramType) {
			this.type = paramType;
		}

		@Override
		public final void run() {
			mSendingLock.lock();
			if (mCtrlHandler != null) {
				Message msg = mCtrlHandler.obtainMessage();
				msg.arg1 = type == 0 ? 5 : 14;
				msg.obj = null;
				msg.sendToTarget();
			}
			mSendingLock.unlock();
		}
	}

	/* ------------------------------------------------------------------ unpack */

	/**
	 * Byte-wise frame parser whose state survives between calls. A complete frame goes to the
	 * control thread (arg1 0); the first frame received while connected moves the device to
	 * receiving. Format errors throw FrameParseException; an LRC error also sets lrcError so that
	 * the control thread answers with a NAK.
	 */
	public void UnPackBluetoothFrame(byte[] paramRawData, int paramRawDataLength) {
		synchronized (unpackObjectLock_data) {
			for (int i = 0; i < paramRawDataLength; i++) {
				rawDataList.add(paramRawData[i]);
			}
			while (rawDataList.size() != 0) {
				byte b = rawDataList.get(0);
				switch (curUnpackState) {
				case STX:
					rawDataList.remove(0);
					if (b != FrameUtil.STX) {
						throw parseError("STX is wrong!", -1);
					}
					commFrame.setSTX(b);
					curUnpackState = UnpackState.FRAMETYPE;
					break;
				case FRAMETYPE:
					rawDataList.remove(0);
					if (b != 'P' && b != 'S' && b != 'A' && b != 'N' && b != 'M' && b != 'D' && b != 'C') {
						throw parseError("FrameType is wrong!", -3);
					}
					calcLRC ^= b;
					commFrame.setFrameType(b);
					curUnpackState = UnpackState.FRAMENUMBER_HI;
					break;
				case FRAMENUMBER_HI:
					rawDataList.remove(0);
					calcLRC ^= b;
					frameNumber = (b << 8) & 0xFF00;
					curUnpackState = UnpackState.FRAMENUMBER_LO;
					break;
				case FRAMENUMBER_LO:
					rawDataList.remove(0);
					calcLRC ^= b;
					frameNumber |= b & 0xFF;
					commFrame.setFrameNumber(frameNumber);
					curUnpackState = UnpackState.FRAMELENGTH_HI;
					break;
				case FRAMELENGTH_HI:
					rawDataList.remove(0);
					calcLRC ^= b;
					frameLength = (short) (b << 8);
					curUnpackState = UnpackState.FRAMELENGTH_LO;
					break;
				case FRAMELENGTH_LO:
					rawDataList.remove(0);
					frameLength |= b & 0xFF;
					if (frameLength < 0) {
						throw parseError("FrameLength is wrong!", -2);
					}
					calcLRC ^= b;
					commFrame.setFrameLength(frameLength);
					curUnpackState = UnpackState.FRAMEDATA;
					break;
				case FRAMEDATA:
					if (dataList.size() < frameLength) {
						calcLRC ^= b;
						dataList.add(b);
						rawDataList.remove(0);
					}
					if (dataList.size() == frameLength) {
						commFrame.setFrameData(dataList);
						curUnpackState = UnpackState.FRAMELRC;
					}
					break;
				case FRAMELRC:
					rawDataList.remove(0);
					if (calcLRC != b) {
						mSendingLock.lock();
						lrcError = true;
						mSendingLock.unlock();
						throw parseError("FrameLRC is wrong! calcLRC:" + (calcLRC & 0xFF) + " compareLRC:" + (b & 0xFF), -4);
					}
					commFrame.setFrameLRC(b);
					calcLRC = 0x00;
					curUnpackState = UnpackState.FRAMEETX;
					break;
				case FRAMEETX:
					rawDataList.remove(0);
					if (b != FrameUtil.ETX) {
						throw parseError("ETX is wrong!", -5);
					}
					CommData data = new CommData(commFrame.getFrameType(), new ArrayList<Byte>(dataList));
					data.setFrameNum(commFrame.getFrameNumber());
					dataList.clear();
					curUnpackState = UnpackState.STX;
					commFrame = new L_CommFrame();
					mSendingLock.lock();
					if (mCtrlHandler != null) {
						if (getDeviceState() == 2) {
							setDeviceState(4);
							lastStateIsConnected = true;
						}
						Message msg = mCtrlHandler.obtainMessage();
						msg.arg1 = 0;
						msg.obj = data;
						msg.sendToTarget();
					}
					mSendingLock.unlock();
					break;
				default:
					break;
				}
			}
		}
	}

	private static FrameParseException parseError(String paramMessage, int paramType) {
		FrameParseException e = new FrameParseException(paramMessage);
		e.setErrorType(paramType);
		return e;
	}

	/* ------------------------------------------------------------------ download */

	/**
	 * Downloads a firmware or parameter file: the link is lent to the download library, which
	 * reports progress and errors to paramCallback. Returns its result, -6 when the device is not
	 * open, -7 while a download runs.
	 */
	@Override
	public int downLoad(String paramFilePath, DownloadCallback paramCallback) {
		dlCallback_temp = paramCallback;
		mSendingLock.lock();
		if (!mOpenState || mExchangeThread == null) {
			mSendingLock.unlock();
			downloadRefused(-6);
			return -6;
		}
		if (downloadFlag || mSendingState) {
			mSendingLock.unlock();
			downloadRefused(-7);
			return -7;
		}
		downloadFlag = true;
		dlCallback = paramCallback;
		cancelTimers();
		BluetoothSocket socket = mExchangeThread.socket;
		mSendingLock.unlock();
		int ret;
		try {
			mLandiDownload = new L_landiDownload(socket, btDevice.getName());
			ret = mLandiDownload.downLoad(paramFilePath, paramCallback);
		} finally {
			if (mLandiDownload != null) {
				mLandiDownload.downloadEnd();
				mLandiDownload = null;
			}
			mSendingLock.lock();
			downloadFlag = false;
			if (mOpenState) {
				resetSendVar();
			}
			mSendingLock.unlock();
		}
		return ret;
	}

	/* ------------------------------------------------------------------ 各协议不同之处 */

	/** Starts the control and unpack threads of the link and waits until their handlers exist. */
	void startLinkThreads() {
		mCtrlThread = new ManagerHolder();
		mUnpackDataThread = new UnpackDataThread();
		mCtrlThread.start();
		mUnpackDataThread.start();
		mCtrlThread.ready.block(2000);
		mUnpackDataThread.ready.block(2000);
	}

	/** Bytes read from the link go to the unpack thread. */
	void onLinkData(byte[] paramData) {
		Handler handler = mUnpackDataHandler;
		if (handler != null) {
			handler.obtainMessage(2, paramData.length, -1, paramData).sendToTarget();
		}
	}

	BroadcastReceiver newSearchReceiver() {
		return new DeviceFoundReceiver(this);
	}

	BroadcastReceiver newPairingReceiver() {
		return new PairingRequestReceiver(this);
	}

	BroadcastReceiver connectStateReceiver() {
		return bluetoothConnectStateRequest;
	}

	/** Ends a connect that failed or was broken off; the helper opens mSetupThreadCancelCondition. */
	void cancelSetup(boolean paramBreak) {
		if (paramBreak) {
			new ConnectionSetupAborter(this).start();
		} else {
			new ConnectionSetupCanceller(this).start();
		}
	}

	/** -6: the device is not open; -7: a download or an exchange is running. */
	void downloadRefused(int paramCode) {
		if (paramCode == -6) {
			new DownloadError6TempNotifier(this).start();
		} else {
			new DownloadError7ManagerThread(this).start();
		}
	}

	/* ------------------------------------------------------------------ threads */

	/** 控制线程: its looper runs CtrlMessageHandler. */
	final class ManagerHolder extends Thread {
		final BluetoothManager manager = BluetoothManager.this;
		final ConditionVariable ready = new ConditionVariable();

		ManagerHolder() {
			super("BluetoothCtrlThread");
		}

		@Override
		public final void run() {
			Looper.prepare();
			mCtrlHandler = new CtrlMessageHandler(this);
			ready.open();
			Looper.loop();
		}
	}

	/** 解包线程: its looper runs UnpackMessageHandler. */
	final class UnpackDataThread extends Thread {
		final BluetoothManager manager = BluetoothManager.this;
		final ConditionVariable ready = new ConditionVariable();

		UnpackDataThread() {
			super("BluetoothUnpackThread");
		}

		@Override
		public final void run() {
			Looper.prepare();
			mUnpackDataHandler = new UnpackMessageHandler(this);
			ready.open();
			Looper.loop();
		}
	}

	/** 建立连接: connects the SPP socket and opens mSetupConnectionCondition either way. */
	final class ConnectThread extends Thread {
		private final BluetoothDevice device;
		BluetoothSocket socket = null;
		private volatile boolean cancelled = false;

		ConnectThread(BluetoothDevice paramDevice) {
			super("BluetoothSetupConnection");
			this.device = paramDevice;
		}

		final void cancel() {
			cancelled = true;
			closeQuietly(socket);
		}

		@Override
		public final void run() {
			boolean ok = false;
			try {
				socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
				socket.connect();
				ok = !cancelled;
			} catch (IOException e) {
				BluetoothLog.e(TAG, "connect failed:" + e.getMessage());
			}
			if (!ok) {
				closeQuietly(socket);
			}
			mSetupConnectionSuccess = ok;
			ConditionVariable condition = mSetupConnectionCondition;
			if (condition != null) {
				condition.open();
			}
		}
	}

	private static void closeQuietly(BluetoothSocket paramSocket) {
		if (paramSocket != null) {
			try {
				paramSocket.close();
			} catch (IOException e) {
				BluetoothLog.w(TAG, "socket close failed:" + e.getMessage());
			}
		}
	}

	/**
	 * 收发线程: reads the socket and hands the bytes to the unpack thread, or to the download
	 * library while it holds the link; a read or write failure reports a disconnect (arg1 20).
	 */
	final class ExchangeThread extends Thread {
		final BluetoothSocket socket;
		private final InputStream inputStream;
		private final OutputStream outputStream;
		private volatile boolean cancelled = false;

		ExchangeThread(BluetoothSocket paramSocket) {
			super("BluetoothExchangeThread");
			this.socket = paramSocket;
			InputStream in = null;
			OutputStream out = null;
			try {
				in = paramSocket.getInputStream();
				out = paramSocket.getOutputStream();
			} catch (IOException e) {
				BluetoothLog.e(TAG, "socket streams not available", e);
			}
			inputStream = in;
			outputStream = out;
		}

		@Override
		public final void run() {
			byte[] buffer = new byte[4096];
			while (!cancelled) {
				int len;
				try {
					len = inputStream.read(buffer);
				} catch (IOException e) {
					len = -1;
				} catch (NullPointerException e) {
					len = -1;
				}
				if (len < 0) {
					if (!cancelled) {
						reportDisconnect();
					}
					return;
				}
				byte[] data = new byte[len];
				System.arraycopy(buffer, 0, data, 0, len);
				L_landiDownload download = mLandiDownload;
				if (download != null) {
					if (download.mUnpackDataHandler != null) {
						download.mUnpackDataHandler.obtainMessage(2, len, -1, data).sendToTarget();
					}
				} else {
					onLinkData(data);
				}
			}
		}

		final void write(byte[] paramBuffer) {
			try {
				outputStream.write(paramBuffer);
				outputStream.flush();
			} catch (IOException e) {
				BluetoothLog.e(TAG, "Exception during write", e);
				reportDisconnect();
			} catch (NullPointerException e) {
				BluetoothLog.e(TAG, "no output stream", e);
				reportDisconnect();
			}
		}

		private void reportDisconnect() {
			Handler handler = mCtrlHandler;
			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.arg1 = 20;
				msg.obj = null;
				msg.sendToTarget();
			}
		}

		final void cancel() {
			cancelled = true;
			closeQuietly(socket);
		}
	}
}
