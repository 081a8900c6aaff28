/*
 * Runs the card-reading step of a trade. It reads the pending trade from BaseApplication.tradeInfo
 * and connects a reader, either over audio (mode 1, openAudio) or over Bluetooth (mode 2, using
 * the stored address or one picked in ChooseDeviceActivity). It then starts the card read and,
 * once card data is in, hands off to the next activity chosen by trade type. Key updates, PIN-key
 * requests and terminal activation report back by posting numbered messages to handler, and
 * handleMessage turns them into view changes, dialogs, retries or finish(). State lives in static
 * fields of BaseApplication and ReaderHolder and in the static macAddress, deviceName and
 * landiMPos, so it outlives one instance. Two timers limit device search and connection, and a
 * delayed message limits the swipe itself.
 */
package net.cyrabex.king.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landicorp.android.mpos.reader.LandiMPos;
import com.landicorp.android.mpos.reader.model.InputPinParameter;
import com.landicorp.android.mpos.reader.model.StartPBOCParam;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.apis.payserver.ActivateTerminal;
import net.cyrabex.king.android.apis.payserver.PayServerConstants;
import net.cyrabex.king.android.apis.payserver.PinKeyRequest;
import net.cyrabex.king.android.apis.payserver.UpdateKeys;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.BaseReaderActivity;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.function.recharge.RechargeProcessActivity;
import net.cyrabex.king.android.function.tradecloud.result.CallbackResultSender;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.EncrytoEngine;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;
import net.cyrabex.king.android.view.PasswordInputView;

/**
 * Implements LocationListener so it can be passed as the listener in onCreate, and
 * Handler.Callback so handler = new Handler(this) delivers every message to handleMessage on the
 * main thread.
 */
public class ReaderActivity extends BaseReaderActivity implements LocationListener, Handler.Callback {
	/**
	 * Amount as a decimal string. It stays empty for trade type 7, which has no amount, and is
	 * used in extraString, in the trade record and in paddedAmount.
	 */
	String amountString = "";
	
	private int amount;
	
    /**
     * Static, so a chosen Bluetooth address survives into the next instance. It is reloaded from
     * sessionStore in initDeviceSelection and in message 35, and replaced by ChooseDeviceActivity
     * results.
     */
    static String macAddress;
    
    static String deviceName = "";
    
    public static String sharedText = "";
    
    
    /**
     * Static reader handle from LandiMPos.getInstance, shared with closeDevices and
     * cancelCardReading. connectLandiDevice reuses it while it reports a connection.
     */
    public static LandiMPos landiMPos;
        
    private LinearLayout linkingDeviceLayout;
    
    private LinearLayout connectHelpLayout;
    
    private LinearLayout swipOrInsertLayout;
    
    private LinearLayout readerTipLayout;
      
    private FrameLayout frameViewLayout;
    
    private TextView descriptionText;
    
    private TextView tipText;
    
    private com.amap.mapapi.b.a_2 locationHelper;
    
    /**
     * Limits the device search in mode 2. onCreate schedules NoDeviceTimerTask after 80 s, a
     * device pick with result 5 puts a new Timer in place with 60 s, and a connection or a failure
     * cancels it.
     */
    private Timer scanTimer = new Timer();
    
    /**
     * Limits a connection after a result 3 pick (ReaderNoDeviceTimerTask, 40 s). A cancelled
     * java.util.Timer accepts no new tasks, so that path builds a new Timer before scheduling.
     */
    private Timer connectTimer = new Timer();
       
    TradeInfo tradeInfo;
    
    private ImageView qposImage;
    
	private ReaderStatusReceiver headsetReceiver;
    
    private boolean headsetRegistered = false;
    BluetoothAdapter bluetoothAdapter = null;
    private TimerTask timeoutTask;
        
    int tradeType;
    /**
     * beforePosConnected sets this and clears it again unless a dialog is showing. activateReader
     * sends reader commands only while it is false.
     */
    boolean posConnected;
    
    /**
     * Upper bound for retryCount in updateKeys. retryCount is a field that updateKeys never
     * resets, so attempts add up across calls on the same instance.
     */
    int maxRetry = 5;
    
    int retryCount = 0;
    
    
    String extraString;
    /**
     * Latest server reply. The error branches of messages 24, 28 and 45 and handleResponseMessage
     * read respCode, resperr, timeout and error from it.
     */
    HashMap<String,Object> responseMap;
    
    private PasswordInputView loadingView;
    
    DeviceInfo deviceInfo;
    private String trackData = "";
    private String cardPin = "";
    
    String psamId = "";
    
    String terminalId = "";
    private String cardData = "";
    
    private String mac = "";
    
    String clientSn = "";
    
    String txDateTime = "";
    private boolean pauseBlocked = false;
    
    private boolean paintStarted;
    /**
     * True until the reader has started once: mode 2 clears it in checkReaderState, mode 1 when
     * the headset receiver sees a plug. While it is true, back finishes at once and the pause
     * dialog is not shown.
     */
    boolean firstBegin = true;
    /**
     * Set by onCreateDialog and by message 36. Dialogs 1, 2, 3 and 8 leave it true, and the others
     * reset it. While it is true, handleMessage drops every message except 37.
     */
    boolean dialogActive = false;
    
    /**
     * Set in onDestroy so that messages posted later from worker threads are ignored instead of
     * acting on a finished activity.
     */
    private boolean destroyed = false;
    private boolean resumable = false;
    private boolean reswipePending = false;
    /**
     * Set while a picked device is being connected and when dialog 13, 14 or 63 is built. While it
     * is true, initDeviceSelection opens the chooser instead of reusing the stored address.
     * activateReader clears it.
     */
    private boolean connectingDevice = false;
    
    boolean firstLaunch = true;

	/**
	 * Once set, later submitTrade calls skip sending ReaderPayServerRunnable.
	 */
	private boolean pendingKeyRequest;
	/**
	 * Gates the back key and the work in onResume. Set when the trade info or a device address is
	 * ready, and by initBluetooth.
	 */
	private boolean prepareOk = false;

	Context contextRef = this;
	
	public Handler handler;
	
	String sessionId = "";
	
	String keyCheckValue = "";
	
	String workingKey = "";
	String pinBlock = "";
	InputPinParameter pinParameter = null;
	
	String cardNoCache = "";
	String pid = "";
	/**
	 * Built in initTransaction and passed as the authorized amount in startPbocTransaction, so
	 * initTransaction has to run before a PBOC start.
	 */
	String paddedAmount = "";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.v2_reader_activity);
		
		// Keeps the display awake while this window shows, since a swipe may take until the 65 s
		// swipe timeout.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		BaseApplication.appMode = BaseApplication.sessionStore.getReaderMode();
		
		// Start times and the shared ReaderHolder flags are reset so a previous trade's state does
		// not carry into this one.
		ReaderHolder.icTradeStartTime = System.currentTimeMillis();

		BaseApplication.startupTime = System.currentTimeMillis();
    	handler = new Handler(this);
				
		ReaderHolder.tradeFinished = false;
				
		ReaderHolder.deviceConnected = false;
		ReaderHolder.readerBusy = false;
												
        BaseApplication.appMode = BaseApplication.sessionStore.getReaderMode();
        
        frameViewLayout = (FrameLayout) findViewById(R.id.frame_view_layout);
    	

        descriptionText = (TextView) findViewById(R.id.tv_description);
		
        qposImage = (ImageView) findViewById(R.id.iv_QPOS);
        
        readerTipLayout = (LinearLayout) findViewById(R.id.reader_tip);
        
        tipText = (TextView) findViewById(R.id.tv_tip);
        
        linkingDeviceLayout = (LinearLayout) findViewById(R.id.linking_device_layout);
        
        connectHelpLayout = (LinearLayout) findViewById(R.id.connect_help);
		
        swipOrInsertLayout = (LinearLayout) findViewById(R.id.swip_or_insert_layout);
        
        setupBackButton(getString(R.string.text_swiping_card));
        
        findViewById(R.id.btn_back).setOnClickListener(new ReaderBackButtonListener(this));
        
        // The screen starts on the "linking device" view with connection help until a reader is
        // ready.
        setViewState(2);
        
        // A location is only sought when the LocationManager lists a GPS provider. Any exception
        // in this lookup is printed, and the screen carries on without a location.
        try {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			boolean wanted = false;
			if(locationManager == null){
				wanted = false;
			}else{
				List<String> list = locationManager.getAllProviders();
				if(list == null){
					wanted = false;
				}else{
					if(list.contains(LocationManager.GPS_PROVIDER) ){
						wanted = true;
					}
				}
			}
			if(wanted){
				Logger.logWarn("getLocation");
	            // timeNow and BaseApplication.locationTime are both currentTimeMillis minus
	            // lastLoginTime*1000, so their difference is an age in milliseconds. The long
	            // literal keeps the product in long arithmetic.
	            long timeNow = System.currentTimeMillis()-BaseApplication.instance.lastLoginTime*1000l;
	            // only locate again when the last fix is older than two minutes
	            if (BaseApplication.locationTime == 0 || timeNow-BaseApplication.locationTime > 2 * 60 * 1000) {
	                // Without a network no helper is created, and onDestroy then skips the helper
	                // calls.
	                if (CommonUtils.isNetworkAvailable(this)) {
	                    try {
	                        locationHelper = com.amap.mapapi.b.a_2.a((Activity) this);
	                        // Coarse accuracy with no altitude, bearing or cost is the least
	                        // demanding criteria set for picking a provider.
	                        Criteria criteria = new Criteria();
	                        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
	                        criteria.setAltitudeRequired(false);
	                        criteria.setBearingRequired(false);
	                        criteria.setCostAllowed(false);
	                        String provider = locationHelper.a(criteria);
	                        locationHelper.a(provider, 2000L, 10.0F, this);
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                }
	            }
			}
		}catch(Exception e){
			e.printStackTrace();
		}
        
        
        // initTradeInfo runs first so tradeType and amountString are set before any device step.
        // In mode 2 it has already queued startPosInit when the 80 s timer and device selection
        // start below.
        initTradeInfo();
        if(BaseApplication.appMode==2){
        	timeoutTask = new NoDeviceTimerTask(this);
        	try{
        		scanTimer.schedule(timeoutTask,80*1000L);
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        	initDeviceSelection();
        }
	}

	/**
	 * Maps reader error codes to actions. Codes 3 and 36368 show an "operation timed out" toast
	 * and 16 a "device is closed, open it and retry" toast, and all three then cancel through
	 * resetReader. 36369 posts 22, the cancel toast plus reset, and 49665 posts 49, terminal
	 * activation. Any other code only finishes ReaderHolder.activeDialog.
	 */
	final void handleDeviceError(int code) {
		switch (code) {
		case 3:
		case 36368:
			ToastUtil.showShortToast(getApplicationContext(), "操作超时");
			resetReader();
			break;
		case 16:
			ToastUtil.showShortToast(getApplicationContext(), "设备已关闭打开设备后重试");
			resetReader();
			break;
		case 36369:
			handler.sendEmptyMessage(22);
			break;
		case 49665:
			handler.sendEmptyMessage(49);
			break;
		default:
			if (ReaderHolder.activeDialog != null) {
				ReaderHolder.activeDialog.finish();
			}
			break;
		}
	}

	// retries the key update while the server times out, up to maxRetry times
	final void updateKeys(Message message) {
		do {
			// Worked count: starting from 0, attempts run with retryCount 1 to 5, and after the
			// fifth the check 6 <= 5 fails. Five timeouts in a row therefore end in message 28.
			retryCount++;
			responseMap = new UpdateKeys(this, terminalId, psamId).parseUpdateKeysResponse();
			ReaderHolder.callbackHandler.setResultMap(responseMap);
			// Only a reply that did not time out ends the loop early: error posts 28 and success
			// posts 29, which starts the key-update runnable. The map must hold Boolean timeout
			// and error entries or the casts throw.
			if (!(Boolean) responseMap.get("timeout")) {
				if ((Boolean) responseMap.get("error")) {
					message.what = 28;
					handler.sendMessage(message);
				} else {
					Logger.logWarn("MSG_UPDATE_KEYS_SUCCESS");
					message.what = 29;
					handler.sendMessage(message);
				}
				return;
			}
		} while (retryCount + 1 <= maxRetry);
		message.what = 28;
		handler.sendMessage(message);
	}

	/**
	 * The Landi device is closed only when ReaderHolder.reader is also non-null.
	 */
	static void closeDevices() {
		if (ReaderHolder.reader != null) {
			ReaderHolder.reader.resetPosStatus();
			ReaderHolder.reader.disconnectBT();
			if (landiMPos != null) {
				landiMPos.closeDevice(null);
			}
		}
	}

	/** 取消联迪刷卡器上正在进行的交易 */
	static void cancelCardReading(ReaderActivity activity) {
		// Does nothing when no LandiMPos reader has been created yet.
		if (landiMPos != null) {
			landiMPos.cancleTrade();
		}
	}

	/**
	 * Prepares the trade parameters and then connects the reader for the current mode. It runs
	 * before activateReader, which uses extraString and clientSn from here.
	 */
	final void beforePosConnected() {
		Logger.logWarn("...beforePOSConnected()");
		txDateTime = CommonUtils.getTimeWithOffset();
		// clientSn is the seconds since midnight passed through padToSixDigits, so two trades in
		// the same second share it.
		clientSn = CommonUtils.padToSixDigits(CommonUtils.getSecondsOfDay());
		// extraString concatenates user id, app id, group id, amount, APP_CODE, clientSn and the
		// dash-free time with no separators. Trade types 8 and 9 append incardcd, and
		// activateReader passes the result to doTrade_QF.
		extraString = BaseApplication.instance.userInfo.getUserId() + BaseApplication.sessionStore.getAppId()
				+ BaseApplication.sessionStore.getGroupId() + amountString + PayServerConstants.APP_CODE + clientSn
				+ CommonUtils.removeDashes(txDateTime);
		if (tradeType == 8 || tradeType == 9) {
			extraString = extraString + BaseApplication.tradeInfo.getIncardcd();
		}
		Logger.logWarn("mode:" + BaseApplication.appMode);
		ReaderHolder.callbackHandler.setTradeParams(clientSn, amountString, txDateTime, tradeType);
		// posConnected ends true only when a dialog is up. In that case no connection is started
		// here, and activateReader later sends no reader commands.
		posConnected = true;
		ReaderHolder.lastResult = -1;
		if (!dialogActive) {
			posConnected = false;
			switch (BaseApplication.appMode) {
			case 1:
				Logger.logWarn("pos.openAudio");
				// Mode 1 queues the listener setup, then closes and reopens audio so the reader
				// starts from a fresh audio session.
				startPosInit();
				ReaderHolder.reader.closeAudio();
				ReaderHolder.reader.openAudio();
				break;
			case 2:
				Logger.logWarn("pos.connectBT macAddress:" + macAddress);
				AnalyticsHelper.onEvent(this, "START_BT_CONNECTION");
				// In mode 2, an existing QPOS link is reset and dropped before connecting to
				// macAddress, so the new connection does not meet an old one.
				if (ReaderHolder.reader.isQposPresent()) {
					ReaderHolder.reader.resetPosStatus();
					ReaderHolder.reader.disconnectBT();
				}
				ReaderHolder.reader.connectBT(macAddress);
				break;
			default:
				break;
			}
		}
	}

	final void connectLandiDevice() {
		// A connected reader with a known address and PSAM id goes straight to initTransaction.
		// Otherwise the reader is reopened over Bluetooth in master/slave mode, and
		// ReaderOpenDeviceListener takes over.
		if (landiMPos != null && landiMPos.isConnected() && !macAddress.equals("") && !psamId.equals("")) {
			initTransaction();
		} else {
			AnalyticsHelper.onEvent(this, "START_BT_CONNECTION");
			landiMPos = LandiMPos.getInstance(getApplicationContext());
			deviceInfo = new DeviceInfo();
			deviceInfo.setIdentifier(macAddress);
			deviceInfo.setName(deviceName);
			deviceInfo.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH);
			landiMPos.openDevice(CommunicationManagerBase.CommunicationMode.MODE_MASTERSLAVE, deviceInfo,
					new ReaderOpenDeviceListener(this));
		}
	}
	
	final void initDeviceSelection() {

			// The stored address is assigned to macAddress inside the test. It is used only when
			// it is non-empty and no connection is in progress. Otherwise the user picks a device,
			// and the result returns to onActivityResult with request code 1.
			if ((macAddress = BaseApplication.sessionStore.getBlueDeviceMac()) != null && !"".equals(macAddress) && !connectingDevice ) {
				// lifeCycleSubmit decides in recordLifeCycle whether the count is reported and
				// reset (chooser path) or just incremented (stored-device path).
				ReaderHolder.lifeCycleSubmit = false;
				deviceName = BaseApplication.sessionStore.getDeviceName();
				
				prepareOk = true;
				startCardRead();
			} else {
				try{
					Logger.logWarn("蓝牙搜索开启，定时器取消");
					// The search timer is cancelled while the chooser is open. A result 5 pick
					// schedules a fresh one.
					scanTimer.cancel();
				}catch(Exception e){
					e.printStackTrace();
				}
				
				ReaderHolder.lifeCycleSubmit = true;
				Intent chooseDevice = new Intent(this,ChooseDeviceActivity.class);
				startActivityForResult(chooseDevice, 1);
	        }
	}

	/**
	 * Fetches a PIN key from the server with the stored PID and TID, then encrypts the PIN. A
	 * timeout, a server error or an exception posts 65. Only success stores the card PIN and posts
	 * 66.
	 */
	final void encryptPin(String password) {
		if (TextUtils.isEmpty(password)) {
			// An empty or null password is encrypted as "000000".
			password = "000000";
		}
		psamId = BaseApplication.sessionStore.getPid();
		terminalId = BaseApplication.sessionStore.getTid();
		// parsePinKeyResponse answers with a map whose Boolean timeout and error entries decide
		// the branch, and with pinkey on success.
		HashMap<String, Object> map = new PinKeyRequest(this, psamId, terminalId).parsePinKeyResponse();
		if (!(Boolean) map.get("timeout")) {
			if ((Boolean) map.get("error")) {
				handler.sendEmptyMessage(65);
			} else {
				String pinKey = (String) map.get("pinkey");
				try {
					EncrytoEngine engine = new EncrytoEngine();
					Logger.logInfo("JAVA clisn: " + BaseApplication.tradeInfo.getClisn());
					Logger.logInfo("JAVA psamid: " + BaseApplication.tradeInfo.getPsamid());
					byte[] cardNoBytes = BaseApplication.tradeInfo.getCardnum().getBytes();
					byte[] passwordBytes = password.getBytes();
					byte[] pinKeyBytes = pinKey.getBytes();
					// validateKey and every call below run inside the try, so any exception they
					// throw posts 65 and skips 66.
					CommonUtils.validateKey(pinKey);
					byte[] terminalKeyBytes = BaseApplication.instance.terminalKey.getBytes();
					BaseApplication.tradeInfo.getClisn();
					// The inputs are the card number, PIN, terminal key, pin key, clisn and
					// psamid, each as bytes in the platform default charset.
					byte[] encrypted = engine.pinenc(cardNoBytes, passwordBytes, terminalKeyBytes, pinKeyBytes,
							BaseApplication.tradeInfo.getClisn().getBytes(), BaseApplication.tradeInfo.getPsamid().getBytes());
					// The result is stored in the shared trade record as a hex string before
					// message 66 starts MacRunnable.
					BaseApplication.tradeInfo.setCardpin(CommonUtils.bytesToHexString(encrypted));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(65);
					return;
				}
				// Message 66 is sent only when encryption succeeds; a failure sends 65.
				handler.sendEmptyMessage(66);
			}
		} else {
			handler.sendEmptyMessage(65);
		}
	}

	final void startPosInit() {
		try {
			// Runs ListenerInitRunnable on AsyncExecutor. A failure to submit is only printed.
			AsyncExecutor.submit2(new ListenerInitRunnable(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initTradeInfo() {
		frameViewLayout.setVisibility(View.VISIBLE);
				
		// A missing trade makes the screen toast "order initialisation failed" and finish.
		if (BaseApplication.tradeInfo != null) {
			tradeType = BaseApplication.tradeInfo.getType();
			if(tradeType != 7){
				// Every type except 7 must carry an integer txamt; anything else throws
				// NumberFormatException.
				amount = Integer.parseInt(BaseApplication.tradeInfo.getTxamt());
				amountString = Integer.toString(amount);
			}
		switch(tradeType){
			case 1:
				BaseApplication.cardModeD = 1;
				break;
			case 6:
				// Type 6 starts a new refund record and then falls through into type 14, so it
				// also sets cardModeD.
				BaseApplication.refundTradeInfo = null;
				BaseApplication.refundTradeInfo = new TradeInfo();
			case 14:
				BaseApplication.cardModeD = 1;
				break;
			case 8:
			case 9:
				BaseApplication.cardModeE = 1;
			    break;
			case 10:
			case 11:
			case 12:
				AppGlobals.retryCount = 1;
      		    break;
			case 13:
      			AppGlobals.pageIndex = 1;
      			break;
        	default: 
        		break;	
			}
			// prepareOk turns on the back-key handling and the onResume checks.
			prepareOk = true;
		} else {
			ToastUtil.showShortToast(this, "订单初始化失败");
			finish();
		}
        if(BaseApplication.appMode==2){
        	startPosInit();
        }
	}
	
	/**
	 * Skipped for test accounts. In mode 2 the first call only clears firstBegin. In mode 1 the
	 * first call registers the headset receiver, and later calls stop early while a re-swipe is
	 * pending. The pause dialog 2 needs resumable, no first start, no pause block and no open
	 * dialog.
	 */
	private void checkReaderState() {
    	if (!BaseApplication.instance.userInfo.isTestAccount()){
    		if (BaseApplication.appMode == 2) {
				Logger.logWarn("isFirstBegin:" + firstBegin);
				if (firstBegin) {
					firstBegin = false;
				}
			} else if (BaseApplication.appMode == 1) {
				if (firstBegin) {
					if (headsetReceiver == null) {
						headsetReceiver = new ReaderStatusReceiver();
					}
					IntentFilter filter = new IntentFilter();
					filter.addAction(Intent.ACTION_HEADSET_PLUG);
					ReaderActivity.this.registerReceiver(headsetReceiver, filter);
					headsetRegistered = true;
				} else if (reswipePending) {
					return;
				}
			}
    		if (resumable && !firstBegin && !pauseBlocked && !dialogActive) {
    			showDialog(2);
	        }
    	}
	}

	private void openPaintPage() {
		// paintStarted makes repeated calls from dispatchTrade open PaintActivity only once. The
		// activity then finishes.
		if (!paintStarted) {
			paintStarted = true;
			Intent paintIntent = new Intent(this,PaintActivity.class);
			Bundle bundle = new Bundle();
			paintIntent.putExtras(bundle);
			startActivity(paintIntent);
			finish();
		}
	}
	
    final void startCardRead() {
		// Starts the card read on a worker via ReaderDeviceNameCheckRunnable. Messages 26, 35, 60
		// and the first headset plug all come back here.
		AsyncExecutor.submit2(new ReaderDeviceNameCheckRunnable(this));
	}
	private void submitTrade() {
		// The lifetime count is always recorded, even when the flag below skips a second
		// submission.
		recordLifeCycle();
	    if (!pendingKeyRequest) {
	        pendingKeyRequest = true;
	        AsyncExecutor.submit2(new ReaderPayServerRunnable(this));
	    }
	}
	private void recordLifeCycle() {
		// Example: with a stored count of 4, the stored-device path saves 5, while the chooser
		// path reports 4 as life_cycle_count and resets the count to 1.
		if (ReaderHolder.lifeCycleSubmit) {
			int lifeCycleCnt = BaseApplication.sessionStore.getLifeCycleCount();
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("life_cycle_count", String.valueOf(lifeCycleCnt));
			AnalyticsHelper.onEventWithMap(this, "LIFE_CYCLE_TRADE_NO",map);
			BaseApplication.sessionStore.setLifeCycleCount(1);
			Logger.logDebugTag("youmeng", "=======LIFE_CYCLE_TRADE_NO---submit : " + lifeCycleCnt);
		} else {
			int lifeCycleCnt = BaseApplication.sessionStore.getLifeCycleCount();
			BaseApplication.sessionStore.setLifeCycleCount(lifeCycleCnt + 1);
			Logger.logDebugTag("youmeng", "=======LIFE_CYCLE_TRADE_NO---plus : " + lifeCycleCnt);
		}
	}
	/**
	 * Fills the shared trade record with PSAM id, terminal id, time and amount, then starts the
	 * quick-pay init on the LandiMPos reader. connectLandiDevice calls it directly, and
	 * handleMessage calls it on message 11.
	 */
	final void initTransaction(){
		if (BaseApplication.tradeInfo != null) {
			tradeInfo = BaseApplication.tradeInfo;
			
			// The PSAM id is stored in hex-character form both on the trade and under "pid" in
			// sessionStore.
			pid = CommonUtils.bytesToHexChars(psamId.getBytes());
			tradeInfo.setPsamid(pid);
			tradeInfo.setTermid(terminalId);
			BaseApplication.sessionStore.putValue("pid", pid);
			
			tradeInfo.setTxdtm(CommonUtils.getTimeWithOffset());
			tradeInfo.setTxamt(amountString);
			
			// left-pad the amount with zeros to 12 digits
			paddedAmount = "000000000000".substring(0, 12 - amountString.length()) + amountString;
			
		} 
		// clientSn is computed again here, so the value stored on the trade and sent with
		// initTransForQPay can differ from the one in extraString.
		clientSn = CommonUtils.padToSixDigits(CommonUtils
				.getSecondsOfDay());
		tradeInfo.setClientSNString(clientSn);
		tradeInfo.setClisn(clientSn);
		
		landiMPos.initTransForQPay(clientSn, new ReaderQPayInitListener(this));
	}

	final void resetReader() {
		// Cancellation runs on a worker through CancelTaskRunnable. Messages 22 and 33, result 1
		// and several device errors use it.
		AsyncExecutor.submit2(new CancelTaskRunnable(this));
	}

	private void initBluetooth() {
		setViewState(2);
		
		if (bluetoothAdapter == null) {
			// A device without a Bluetooth adapter toasts, reports failure to any trade-cloud
			// callback and finishes.
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (bluetoothAdapter == null) {
				ToastUtil.showShortToast(this, getString(R.string.not_support_bluetooth));
				if (ReaderHolder.tradeCloudCallback != null) {
					CallbackResultSender.sendResult(getApplicationContext(),false);
				}
				finish();
			}
		}
		prepareOk = true;
	}

	private void connectDevice() {
		// EnableWaitRunnable runs the Bluetooth connection on a worker after a device pick.
		AsyncExecutor.submit2(new EnableWaitRunnable(this));
	}

	/**
	 * Called once the reader is connected. It stops the mode 2 search and connect timers, picks a
	 * reader trade mode, shows the matching prompt and, for QPOS readers, sends the card command.
	 */
	public final void activateReader() {
		Logger.logWarn("...afterPOSConnected()");

		connectingDevice = false;

		if (BaseApplication.appMode == 2) {
			try {
				Logger.logWarn("定时器取消");
				scanTimer.cancel();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			try {
				Logger.logWarn("定时器取消");
				connectTimer.cancel();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		if (deviceName != null && deviceName.contains("QPOS")) {
			ReaderHolder.callbackHandler.context = this;
		}

		// Example: type 9 with personalSupportMode 0 gives 11 and the debit-card view 9. Type 1
		// with disableFallback 0 gives 10 and the swipe-or-insert view 3. Any other
		// personalSupportMode value falls back to 11.
		int tradeMode = 13;
        
    	if ( tradeType==8 || tradeType==9 ||
        		tradeType==13) {
    		if (BaseApplication.personalSupportMode == 0) {
				tradeMode = 11;
			} else if (BaseApplication.personalSupportMode == 1) {
				tradeMode = 10;
			} else if (BaseApplication.personalSupportMode == 2) {
				tradeMode = 13;
			} else {
				tradeMode = 11;
			}
        } else {
    		if (BaseApplication.disableFallback == 1) {
    			tradeMode = 13;
    		} else {
    			tradeMode = 10;
    		}
    	}

		Logger.logWarn("====tradeInfo.getType()====: " + BaseApplication.tradeInfo.getType());
		Logger.logWarn("====tradeType====: " + tradeType);

		// Trade mode 11 and type 7 show a swipe-only prompt. Every other case shows swipe or
		// insert.
		if ((tradeMode == 11  || tradeType == 7)) {
			if (tradeType == 9) {
				setViewState(9);
			} else {
				setViewState(6);
			}
		} else {
			setViewState(3);
		}

		// Reader commands go out only while posConnected is false and the device name contains
		// "QPOS". For other names only the view changes.
		if (!posConnected) {
			String desKey = BaseApplication.desKeySeed;
			Logger.logWarn("set desKey");
			if (deviceName != null && deviceName.contains("QPOS")) {
				ReaderHolder.reader.setDesKey(desKey);
			}
			
			if (tradeType == 7) {
				Logger.logWarn("pos.getCardNo");

				if (deviceName != null && deviceName.contains("QPOS")) {
					ReaderHolder.reader.getCardNo();
				}
			} else {
				Logger.logWarn("doTrade_QF");
				Logger.logInfo("BaseApplication.DISABLE_FALLBACK:" + BaseApplication.disableFallback);
				Logger.logInfo("BaseApplication.PERSONAL_SUPPORT_MODE:" + BaseApplication.personalSupportMode);
				Logger.logWarn("trademode: " + tradeMode);
				Logger.logWarn("appid: " + BaseApplication.sessionStore.getAppId());
				Logger.logWarn("extraString: " + extraString);

				if (deviceName != null && deviceName.contains("QPOS")) {
					// Only the last three characters of clientSn go to the reader, along with the
					// full extraString.
					ReaderHolder.reader.doTrade_QF(tradeMode,
							CommonUtils.getLastThreeChars(clientSn), extraString);
				}

				if (tradeType == 1) {
					AnalyticsHelper.onEvent(ReaderActivity.this, "CMD_SWIPE_OR_INSERT_CARD");
				}
			}

		}
	}

	public final void setViewState(int state) {
		// Only these two layouts are hidden first. swipOrInsertLayout and readerTipLayout are not
		// hidden in this method, so once shown they stay visible. State 4 and other unlisted
		// values only hide these two.
		linkingDeviceLayout.setVisibility(View.GONE);
		connectHelpLayout.setVisibility(View.GONE);
				
		switch (state) {
		case 1:
			linkingDeviceLayout.setVisibility(View.VISIBLE);
			connectHelpLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			linkingDeviceLayout.setVisibility(View.VISIBLE);
			connectHelpLayout.setVisibility(View.VISIBLE);
			break;
		case 3:
			Logger.logWarn("VIEW_SWIP_OR_INSERT_CARD");
			swipOrInsertLayout.setVisibility(View.VISIBLE);
			descriptionText.setText(R.string.swip_or_insert_card);
			qposImage.setImageResource(R.drawable.cyrabex_swip_cardv2);
			break;
		case 5:
			swipOrInsertLayout.setVisibility(View.VISIBLE);
			descriptionText.setText(R.string.swip_credit_card);
			qposImage.setImageResource(R.drawable.swip_card_only);
			break;
		case 6:
			Logger.logWarn("VIEW_SWIP_CARD");
			swipOrInsertLayout.setVisibility(View.VISIBLE);
			qposImage.setImageResource(R.drawable.swip_card_only);
			// A caller may replace the swipe-only prompt through the "text" intent extra.
			String text = getIntent().getStringExtra("text");
			if (text == null) {
				descriptionText.setText(R.string.swip_card);
			} else {
				descriptionText.setText(text);
			}
			break;
		case 7:
			descriptionText.setText(R.string.cyrabex_reader_reading);
			readerTipLayout.setVisibility(View.VISIBLE);
			tipText.setText(R.string.cyrabex_reader_tip);
			break;
		case 8:
			readerTipLayout.setVisibility(View.VISIBLE);
			tipText.setText(R.string.reader_fallback);
			swipOrInsertLayout.setVisibility(View.VISIBLE);
			descriptionText.setText(R.string.insert_ic_card);
			qposImage.setImageResource(R.drawable.ic_card_only);
			break;
		case 9:
			swipOrInsertLayout.setVisibility(View.VISIBLE);
			descriptionText.setText(R.string.please_swipe_debit_card);
			qposImage.setImageResource(R.drawable.swip_card_only);
			break;
		case 10:
			readerTipLayout.setVisibility(View.VISIBLE);
			descriptionText.setText(R.string.check_balance_loading);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts a PBOC read on the LandiMPos reader. Contact cards are forbidden, while contactless
	 * and "magic" cards are allowed. The authorized amount comes from paddedAmount, not from the
	 * parameter, which only goes to the two listeners.
	 */
	public final void startPbocTransaction(String amountString) {
		
		StartPBOCParam pbocParam = new StartPBOCParam();
		
		pbocParam.setForbidContactCard(true);
		
		pbocParam.setForbidContactlessCard(false);
		
		pbocParam.setForbidMagicCard(false);
		
		pbocParam.setTransactionType((byte) 0x00);
		
		pbocParam.setAuthorizedAmount(paddedAmount);
		pbocParam.setOtherAmount("000000000000");
		
		// Date and time are six-digit strings in yyMMdd and HHmmss from the current clock.
		pbocParam.setDate(CommonUtils.formatWithPattern("yyMMdd"));
		
		pbocParam.setTime(CommonUtils.formatWithPattern("HHmmss"));

		landiMPos.startPBOC(pbocParam, new ReaderEmvProcessListener(this, amountString), new PbocStartListener(this, amountString));
    }
	
	public final void dispatchTrade() {
		// Type 5 is counted in submitTrade.
		if (tradeType != 5) {
			recordLifeCycle();
		}
		// Types 1, 6, 10, 11, 12 and 14 open PaintActivity. Type 5 submits to the pay server.
		// Types 8, 9 and 13 start their process activities and finish. Other types, 7 among them,
		// only record the count.
		switch(tradeType){
			case 1:
			case 6:
				openPaintPage();
				break;
			case 5:
				setViewState(10);
				submitTrade();
				break;
			case 8:
				Intent trsProcess = new Intent(this, TrsProcessActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", tradeType);
				trsProcess.putExtras(bundle);
				startActivity(trsProcess);
				finish();
			    break;
			case 9:
				Intent i = new Intent(this, CreditPayProcessActivity.class);
				Bundle bundle_ = new Bundle();
				bundle_.putInt("type", tradeType);
				// The "bank" extra received by this screen is passed on to
				// CreditPayProcessActivity.
				bundle_.putString("bank", getIntent().getStringExtra("bank"));
				i.putExtras(bundle_);
				startActivity(i);
				finish();
			    break;
			case 10:
			case 11:
			case 12:
				openPaintPage();
		        break;
			case 13:
				Intent rechargeI = new Intent(this, RechargeProcessActivity.class);
				Bundle bundle1 = new Bundle();
				rechargeI.putExtras(bundle1);
				startActivity(rechargeI);
				finish();
				break;
			case 14:
				openPaintPage();
				break;
			default: 
				break;		
		}
	}

	/**
	 * A timeout is handled like a server error (45). tradeFinished is set after the message is
	 * queued.
	 */
	protected final void handleResponseMessage() {
		final Message msg = Message.obtain();
		if (!(Boolean) responseMap.get("timeout")){
			if ((Boolean) responseMap.get("error")) {
				msg.what = 45;
				handler.sendMessage(msg);
			} else {
				// 44 opens BalanceActivity in handleMessage.
				msg.what = 44;
				handler.sendMessage(msg);
			}
		} else {
			msg.what = 45;
			handler.sendMessage(msg);				
		}
		
		ReaderHolder.tradeFinished = true;
	}
	
	
	/**
	 * Central dispatcher for worker and reader results. Cases 11 and 38 break to setViewState(3)
	 * below, and every other case returns early.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		
		if(!destroyed){
			// Message 37 is handled before the dialogActive check, so it closes the screen even
			// while a dialog is showing.
			if (msg.what == 37) {
				CommonUtils.dismissDialog(CommonUtils.progressDialog);
				if (ReaderHolder.tradeCloudCallback != null) {
					CallbackResultSender.sendResult(getApplicationContext(), false);
				}
				finish();
			}
			if(dialogActive){
				return false;
			}
			switch(msg.what){
			case 1:
				Logger.logInfo("开始刷卡计时");
				// Restarts the swipe timeout: a pending 33 is dropped and a new one is due in 65
				// s.
				handler.removeMessages(33);
				handler.sendEmptyMessageDelayed(33, 65000L);
				return false;
			case 11:
				initTransaction();
				break;
			case 15:
				checkReaderState();
				return false;
			case 16:
				showDialog(msg.arg1);
				return false;
			case 21: {
				int currentType = tradeType;
				TradeInfo info = BaseApplication.tradeInfo;
				// The previous clisn, busicd and txdtm are read before the overwrites below, so
				// types 11 and 12 can keep them as the original transaction.
				String clisn = info.getClisn();
				String busicd = info.getBusicd();
				String txdtm = info.getTxdtm();
				info.setTrackdata(trackData);
				info.setCardpin(cardPin);
				info.setMac(mac);
				info.setClisn(clientSn);
				info.setTxamt(amountString);
				info.setTxdtm(txDateTime);
				switch (currentType) {
				case 1:
					BaseApplication.origFlagH = true;
					BaseApplication.tradeOrigSet = true;
					BaseApplication.tradeReadyFlag = true;
					info.setOrigbusicd("000000");
					info.setOrigclisn(clientSn);
					info.setOrigdtm(txDateTime);
					break;
				// Type 6 writes the original fields on refundTradeInfo, which initTradeInfo
				// created fresh for this trade.
				case 6:
					BaseApplication.origFlagH = true;
					BaseApplication.tradeOrigSet = true;
					BaseApplication.tradeReadyFlag = true;
					BaseApplication.refundTradeInfo.setOrigbusicd("201000");
					BaseApplication.refundTradeInfo.setOrigclisn(clientSn);
					BaseApplication.refundTradeInfo.setOrigdtm(txDateTime);
					break;
				case 10:
					AppGlobals.isDebugMode = true;
					break;
				case 11:
					AppGlobals.isDebugMode = true;
					Logger.logWarn("busicd:" + busicd);
					info.setOrigbusicd(busicd);
					Logger.logWarn("clisn:" + clisn);
					info.setOrigclisn(clisn);
					Logger.logWarn("txdtm:" + txdtm);
					info.setOrigdtm(txdtm);
					break;
				case 12:
					AppGlobals.isDebugMode = true;
					BaseApplication.origFlagH = true;
					Logger.logWarn("busicd:" + busicd);
					info.setOrigbusicd(busicd);
					Logger.logWarn("clisn:" + clisn);
					info.setOrigclisn(clisn);
					Logger.logWarn("txdtm:" + txdtm);
					info.setOrigdtm(txdtm);
					break;
				case 14:
					AppGlobals.isTradeRunning = true;
					BaseApplication.origFlagH = true;
					BaseApplication.tradeOrigSet = true;
					BaseApplication.tradeReadyFlag = true;
					info.setOrigbusicd("000000");
					info.setOrigclisn(clientSn);
					info.setOrigdtm(txDateTime);
					break;
				default:
					break;
				}
				BaseApplication.tradeInfo = info;
				dispatchTrade();
				return false;
			}
			case 22:
				if(tradeType == 7){
					ToastUtil.showShortToast(ReaderActivity.this,getResources().getString(R.string.getnum_cancel));
				}else{
					ToastUtil.showShortToast(ReaderActivity.this,getResources().getString(R.string.trade_cancel));
				}
				resetReader();
				return false;
			case 24: {
				// Clearing "devicename" makes the stored device name empty after a failed reply.
				BaseApplication.sessionStore.putValue("devicename", "");
				
				String code;
				String msgErr;
				// With no respCode the reply is treated as a server timeout. A respCode with an
				// empty resperr is looked up through getCacheValue.
				if (responseMap.get("respCode") != null) {
					code = (String) responseMap.get("respCode");
					if (responseMap.get("resperr") != null && !responseMap.get("resperr").equals("")) {
						msgErr = (String) responseMap.get("resperr");
					} else {
						msgErr = BaseApplication.instance.getCacheValue(code);
					}
				} else {
					code = "";
					msgErr = getResources().getString(R.string.server_timeout);
				}
				
				// Response code 1117 is the only one that keeps the screen open. It shows dialog
				// 1, whose text is the cached message for that same code.
				if (!code.equalsIgnoreCase("1117")) {
					ToastUtil.showLongToast(this, msgErr);
					if (ReaderHolder.tradeCloudCallback != null) {
						CallbackResultSender.sendResult(getApplicationContext(),false);
					}
					finish();
					return false;
				}
				showDialog(1);
				return false;
			}
			case 25:
				try{
					scanTimer.cancel();
				}catch(Exception e){
					e.printStackTrace();
				}
				// Dialog 14 is shown after the search timer is cancelled, so it is not also
				// followed by the timer's task.
				showDialog(14);
				return false;
			case 26:
	        	Logger.logWarn("receive:MSG_RE_SWIPE");
	        	// The prompt for the re-swipe follows the trade type, and then the card read
	        	// starts again.
	        	if (tradeType == 8) {
	        		setViewState(6);
				} else if (tradeType == 9) {
					setViewState(5);
				} else if (tradeType == 7) {
					setViewState(6);
				} else {
					setViewState(3);
				}
				startCardRead();
	        	return false;
			case 27:
				// State 4 is not a listed view, so it only hides the linking and help layouts
				// before ReaderMessageRunnable runs.
				setViewState(4);
				AsyncExecutor.submit2(new ReaderMessageRunnable(this));
				return false;
			case 28: {
				BaseApplication.sessionStore.putValue("devicename", "");
				
				String code1;
				String msgErr1;
				if (responseMap.get("respCode") != null) {
					code1 = (String) responseMap.get("respCode");
					if (responseMap.get("resperr") != null && !responseMap.get("resperr").equals("")) {
						msgErr1 = (String) responseMap.get("resperr");
					} else {
						msgErr1 = BaseApplication.instance.getCacheValue(code1);
					}
					// Unlike 24, this path also finishes and clears ReaderHolder.activeDialog when
					// the reply carries a code.
					if (ReaderHolder.activeDialog != null) {
						ReaderHolder.activeDialog.finish();
						ReaderHolder.activeDialog = null;
					}
				} else {
					code1 = "";
					msgErr1 = getResources().getString(R.string.server_timeout);
				}
				
				if (!code1.equalsIgnoreCase("1117")) {
					ToastUtil.showLongToast(this, msgErr1);
					if (ReaderHolder.tradeCloudCallback != null) {
						CallbackResultSender.sendResult(getApplicationContext(),false);
					}
					finish();
					return false;
				}
				showDialog(1);
				return false;
			}
			case 29: {
        		int initResult;
                if (BaseApplication.appMode == 1) {
                	if (isReaderActive() && !dialogActive) {
                		initResult = 0;
                	} else {
                		initResult = 1;
                	}
                } else if (BaseApplication.appMode == 2 && !dialogActive) {
                	initResult = 0;
                } else {
                	initResult = 1;
                }
        		// Key updates start only when no dialog is open and, in mode 1, the reader is
        		// active.
        		if (initResult==0) {
        			AnalyticsHelper.onEventAsync(ReaderActivity.this, "UPDATE_KEY");
        			AsyncExecutor.submit2(new WorkKeyUpdateRunnable(this));
        		}
				return false;
			}
			case 30: {
				HashMap<String,String> conf = new HashMap<String, String>();
				conf.put("userid", BaseApplication.instance.userInfo.getUserId());
				conf.put("datetime", CommonUtils.getDateTimeMinute());
				AnalyticsHelper.onEventWithMapAsync(ReaderActivity.this, "UPDATE_KEY_FAIL", conf);

				// Failure is reported to analytics with user id and minute time, and then dialog 3
				// offers closing.
				if (ReaderHolder.activeDialog != null) {
					ReaderHolder.activeDialog.finish();
				}
				BaseApplication.sessionStore.putValue("devicename", "");				
				showDialog(3);
				return false;
			}
			case 31:
	        	setViewState(3);
	        	// reswipePending makes later checkReaderState calls in mode 1 stop early.
	        	reswipePending = true;
	        	return false;
			case 32:
				if(tradeType == 7){
					ToastUtil.showShortToast(ReaderActivity.this,getResources().getString(R.string.getnum_cancel));
				}else{
					ToastUtil.showShortToast(ReaderActivity.this,getResources().getString(R.string.trade_cancel));
				}
				if (ReaderHolder.tradeCloudCallback != null) {
					CallbackResultSender.sendResult(getApplicationContext(),false);
				}
				finish();
				return false;
			case 33:
				// Handles the 65 s swipe timeout posted by message 1: close any reader dialog,
				// toast, report failure to a trade-cloud caller, then cancel on the reader.
				if (ReaderHolder.activeDialog != null) {
					ReaderHolder.activeDialog.finish();
				}
				ToastUtil.showLongToast(this,getResources().getString(R.string.reader_timeout));
				if (ReaderHolder.tradeCloudCallback != null) {
					CallbackResultSender.sendResult(getApplicationContext(),false);
				}
				resetReader();
				return false;
			case 34: {
				// The card number goes back to the caller as the "card_num" result extra. A null
				// obj gives an empty string.
				String cardNum = msg.obj != null ? msg.obj.toString() : "";
				Intent intent = new Intent();
				intent.putExtra("card_num", cardNum);
    			setResult(RESULT_OK, intent);
    			finish();
				return false;
			}
			case 35:
				// Reloads the stored address before restarting the read, since another screen may
				// have changed it.
				macAddress = BaseApplication.sessionStore.getBlueDeviceMac();
				linkingDeviceLayout.setVisibility(View.GONE);
				setViewState(2);
				startCardRead();
				return false;
			case 36:
				// dialogActive is set here so that later messages are ignored while the info
				// dialog is shown.
				dialogActive = true;
				CommonUtils.showInfoDialog(this, getString(R.string.cancel_swipe_process_tip));
				return false;
			case 38:
				break;
			case 39:
				Logger.logWarn("MSG_INPUT_IC_PWD");
				return false;
			case 40:
				// With the PIN skipped, the trade is dispatched without a card PIN.
				ReaderHolder.pinSkipped = true;
				BaseApplication.origFlagH = true;
				dispatchTrade();
				return false;
			case 41:
				dispatchTrade();
				return false;
			case 42:
				ReaderHolder.reader.getCardNo();
				return false;
			case 43:
				setViewState(10);
				submitTrade();
				return false;
			case 44:
				startActivity(new Intent(this, BalanceActivity.class));
				finish();
				return false;
			case 45: {
				String respCode;
				String displayMsg;
				if (responseMap.get("respCode") != null) {
					respCode = (String) responseMap.get("respCode");
					if (responseMap.get("resperr") != null && !responseMap.get("resperr").equals("")) {
						displayMsg = (String) responseMap.get("resperr");
					} else {
						displayMsg = BaseApplication.instance.getCacheValue(respCode);
					}
				} else {
					respCode = "";
					displayMsg = getResources().getString(R.string.server_timeout);
				}
				if (!respCode.equalsIgnoreCase("1117")) {
					ToastUtil.showShortToast(this, displayMsg);
					if (ReaderHolder.tradeCloudCallback != null) {
						CallbackResultSender.sendResult(getApplicationContext(),false);
					}
					finish();
					return false;
				}
				showDialog(1);
				return false;
			}
			case 46:
				showDialog(10);
				return false;
			case 48:
				showDialog(11);
				return false;
			case 49: {
				// Message 23 has no case here and reaches the default branch.
				handler.sendEmptyMessage(23);
				psamId = BaseApplication.sessionStore.getPid();
				terminalId = BaseApplication.sessionStore.getTid();
				// The activation waits up to 50 s for the server, so it runs on a worker; the
				// messages it sends reach this handler on the main thread.
				AsyncExecutor.submit2(new Runnable() {
					@Override
					public void run() {
						ActivateTerminal activateTerminal = new ActivateTerminal(ReaderActivity.this, BaseApplication.instance.userInfo.getUserAccount(), BaseApplication.instance.userInfo.getPassword(), psamId, terminalId, cardData);

						Logger.logWarn("BaseApplication.app.userInfo.getUserAccount()" + BaseApplication.instance.userInfo.getUserAccount() + "psamID" + psamId + "terminalID" + terminalId + "cardData" + cardData);
						responseMap = activateTerminal.parseActivationResponse();
						ReaderHolder.callbackHandler.setResultMap(responseMap);
						// An error clears the stored address, TID, PID and device name so the next
						// start asks for a device again. A timeout ends in 24 without clearing
						// them.
						if (!(Boolean) responseMap.get("timeout")) {
							if ((Boolean) responseMap.get("error")) {
								handler.sendEmptyMessage(24);
								BaseApplication.sessionStore.setBlueDeviceMac(null);
								BaseApplication.sessionStore.putValue("tid", null);
								BaseApplication.sessionStore.putValue("pid", null);
								BaseApplication.sessionStore.putValue("devicename", "");
								return;
							}
							BaseApplication.cachedArray = BaseApplication.cachedArray == null ? new String[]{terminalId} : BaseApplication.cachedArray;
							// need_update "1" opens MacErrorUpdateActivity through 58 and then
							// queues 27.
							if (responseMap.get("need_update").equals("1")) {
								handler.sendEmptyMessage(58);
								handler.sendEmptyMessage(27);
								return;
							}
							if (ReaderHolder.activeDialog != null) {
								ReaderHolder.activeDialog.finish();
								ReaderHolder.activeDialog = null;
							}
							BaseApplication.flagAp = true;
							String tck = (String) responseMap.get("tck");
							// The returned tck is decrypted and stored for this terminal before
							// PID and TID are saved, and 26 then restarts the card read.
							BaseApplication.decryptAndStoreToken(terminalId, tck);
							BaseApplication.sessionStore.putValue("pid", psamId);
							BaseApplication.sessionStore.putValue("tid", terminalId);
							BaseApplication.flagAp = true;
							Logger.logDebug("BaseApplication.dataEngine.setTCK(tck);");
							Logger.logDebug("MSG_RE_SWIPE");
							handler.sendEmptyMessage(26);
							return;
						}
						handler.sendEmptyMessage(24);
					}
				});
				return false;
			}
			case 50:
				// The cached no-device dialogs are removed so a later showDialog builds them again
				// through onCreateDialog.
				removeDialog(13);
				removeDialog(14);
				removeDialog(12);
				reswipePending = true;
				activateReader();
				return false;
			case 52:
				initTradeInfo();
				return false;
			case 53:
				removeDialog(13);
				removeDialog(14);
				removeDialog(12);
				// Asks the reader for its QPOS id, then stops both mode 2 timers because a device
				// has answered.
				ReaderHolder.reader.getQposId();
				if (BaseApplication.appMode == 2) {
					try{
						Logger.logWarn("定时器取消");
						scanTimer.cancel();
					}catch(Exception e){
						e.printStackTrace();
					}
					
					try{
						Logger.logWarn("定时器取消");
						connectTimer.cancel();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				return false;
			case 54:
				try{
					scanTimer.cancel();
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					connectTimer.cancel();
				}catch(Exception e){
					e.printStackTrace();
				}
				showDialog(13);
				return false;
			case 55:
				setViewState(7);
				return false;
			case 56:
				setViewState(8);
				return false;
			case 57:
				try{
					scanTimer.cancel();
					// Both cancels share one try, so an exception from the first skips the second.
					connectTimer.cancel();
				}catch(Exception e){
					e.printStackTrace();
				}
				ToastUtil.showShortToast(this, getResources().getString(R.string.bond_failed));
				// After a bonding failure the link is reset and dropped before the screen closes.
				ReaderHolder.reader.resetPosStatus();
				ReaderHolder.reader.disconnectBT();
				if (ReaderHolder.tradeCloudCallback != null) {
					CallbackResultSender.sendResult(getApplicationContext(),false);
				}
				finish();
				return false;
			case 58:
				try{
					scanTimer.cancel();
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					connectTimer.cancel();
				}catch(Exception e){
					e.printStackTrace();
				}
				removeDialog(13);
				removeDialog(14);
				removeDialog(12);
				// MacErrorUpdateActivity is started without finishing this screen.
				startActivity(new Intent(this, MacErrorUpdateActivity.class));
				Logger.logWarn("startActivity--MacErrorUpdateActivity");
				return false;
			case 59:
				showDialog(17);
				return false;
			case 60:
				linkingDeviceLayout.setVisibility(View.GONE);
				setViewState(2);
				startCardRead();
				return false;
			case 61:
				AsyncExecutor.submit2(new SendPinRunnable(this));
				return false;
			case 63:
				showDialog(63);
				return false;
			case 64:
				// The password view is built once and reused on later messages, with a fresh
				// callback each time.
				if (loadingView == null) {
					loadingView = new PasswordInputView(this);
				}
				loadingView.show();
				loadingView.setInputCallback(new PasswordInputCallback(this));
				return false;
			case 65:
				// A trade-cloud caller gets a failure result and the screen closes. Otherwise
				// dialog 65 reports the PIN error.
				if (ReaderHolder.tradeCloudCallback != null) {
					CallbackResultSender.sendResult(getApplicationContext(),false);
					finish();
					return false;
				}
				showDialog(65);
				return false;
			case 66:
				AsyncExecutor.submit2(new MacRunnable(this));
				return false;
			default:
				return false;
			}
			setViewState(3);
		}
		// Returning false makes Handler call its own handleMessage, which does nothing for a plain
		// Handler.
		return false;
	}

	/**
	 * Android calls this only the first time showDialog asks for an id and reuses the dialog
	 * afterwards, so the flag changes here repeat only after removeDialog. No dialog is built for
	 * an unlisted id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		// Set before the switch, so ids 1, 2, 3, 8 and unlisted ids leave dialogActive true.
		dialogActive = true;
		
		Dialog dialog = null;
		
		switch (id) {
		case 1:
			dialog = new AlertDialog.Builder(this).setMessage(BaseApplication.instance.getCacheValue("1117")).setPositiveButton(R.string.gotit, new LogoutDialogListener(this)).setCancelable(false).create();
			break;
		case 2:
			String pauseSwiping = null;
			if(tradeType==7){
				pauseSwiping = getString(R.string.getnum_reader_pause);
			}else{
				pauseSwiping = getString(R.string.reader_pause);
			}
			dialog = new AlertDialog.Builder(this).setMessage(pauseSwiping).setPositiveButton(R.string.gotit, new TradeCloudFinishListener(this)).setCancelable(false).create();
			break;
		case 3:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(getString(R.string.active_pos_update_key_failed)).setPositiveButton(R.string.ok, new TradeCloudCloseListener(this)).setCancelable(false).create();
			break;
		case 8:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.cancel_swipe_tip).setPositiveButton(R.string.cancel_swipe, new RetryDialogListener(this)).setNegativeButton(R.string.go_on_operate, new NoopDialogListener(this)).setCancelable(false).create();
			break;
		case 10:
			dialogActive = false;
			dialog = new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(getString(R.string.not_icc)).setPositiveButton(R.string.ok, new ResetDialogListener(this)).setCancelable(false).create();
			break;
		case 12:
			dialogActive = false;
			dialog = new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.no_useful_device).setPositiveButton(R.string.retry, new ReconnectDialogListener(this)).setNegativeButton(R.string.cancel, new TradeCloudExitListener(this)).setCancelable(false).create();
			break;
		case 13:
			dialogActive = false;
			connectingDevice = true;
			// Dialogs 13 and 14 set connectingDevice, so after a retry initDeviceSelection opens
			// the chooser instead of the stored address.
			dialog = new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.no_qpos_deceted).setPositiveButton(R.string.retry, new ReaderResetDeviceListener(this)).setNegativeButton(R.string.cancel, new ReaderCloseDialogListener(this)).setCancelable(false).create();
			break;
		case 14:
			dialogActive = false;
			connectingDevice = true;
			dialog = new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.no_qpos_deceted).setPositiveButton(R.string.retry, new ReaderStopDialogListener(this)).setNegativeButton(R.string.cancel, new ReaderLogoutExitListener(this)).setCancelable(false).create();
			break;
		case 17:
			dialogActive = false;
			dialog = new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.qpos_get_tid_error).setPositiveButton(R.string.retry, new DelayedRetryListener(this)).setNegativeButton(R.string.cancel, new ReaderCancelExitListener(this)).setCancelable(false).create();
			break;
		case 63:
			dialogActive = false;
			connectingDevice = true;
			// The message reads "card reader error, please try again later", and its only button
			// exits.
			dialog = new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage("刷卡器错误，请稍后再试").setPositiveButton(R.string.cancel, new ReaderCancelExitListener(this)).setCancelable(false).create();
			break;
		case 65:
			dialogActive = false;
			dialog = new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.qpos_get_pin_error).setPositiveButton(R.string.gotit, new ReaderExitDialogListener(this)).setCancelable(false).create();
			break;
		default:
			break;
		}
		return dialog;
	}
	
	
	/**
	 * Handles the ChooseDeviceActivity result (request 1). The "result" extra selects the path,
	 * and a missing extra gives 0, which does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK)
		{
			switch(requestCode)
			{
			case 1:
				{
					if(data!=null)
					{
						int result = data.getIntExtra("result", 0);
						Logger.logWarn("result:" + result);
						switch(result)
						{
						case 5: {
							// Result 5 always carries an address. It is stored, a new 60 s search
							// timer is scheduled, and the connection starts.
							String address = macAddress = data.getStringExtra("address");
							deviceName = data.getStringExtra("devicename");
							Logger.logWarn("address:" + address);
							BaseApplication.sessionStore.setBlueDeviceMac(macAddress);
							
						try{
							// A fresh Timer is needed because initDeviceSelection cancelled the
							// old one.
							scanTimer = new Timer();
							timeoutTask = new NoDeviceTimerTask(this);
							scanTimer.schedule(timeoutTask, 60*1000L);
						}catch(Exception e){
							e.printStackTrace();
						}
							initBluetooth();
							connectingDevice = true;
							connectDevice();
							break;
						}

						case 3: {
							String address = data.getStringExtra("address");
							deviceName = data.getStringExtra("devicename");
							
							// An empty address for result 3 posts 25, which shows the no-device
							// dialog 14.
							if (address != null && !address.equals("")) {
								macAddress = address;
								Logger.logWarn("address:" + address);
								BaseApplication.sessionStore.setBlueDeviceMac(macAddress);

								try {
									Logger.logWarn("定时器开启！！");
									TimerTask timeoutTask2 = new ReaderNoDeviceTimerTask(this);
									connectTimer.cancel();
									connectTimer = new Timer();
									connectTimer.schedule(timeoutTask2, 40 * 1000L);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								initBluetooth();
								connectingDevice = true;
								connectDevice();

							} else {
								handler.sendEmptyMessage(25);
							}
						break;
						}
						case 2:

								// Result 2 goes through message 16 so that dialog 12 is shown from
								// handleMessage, unless a dialog is already active.
								Message message = Message.obtain();
								message.what = 16;
								message.arg1 = 12;
								handler.sendMessage(message);
							
						break;
						case 1:
		                	// Result 1 cancels the pending reader operation.
		                	resetReader();
		                	break;
						default:
							break;
						}
					}
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Set first, and pending messages are removed, so no queued or late message acts on the
		// closed screen.
		destroyed = true;
			
		handler.removeCallbacksAndMessages(null);
		if (ReaderHolder.activeDialog != null) {
			ReaderHolder.activeDialog.finish();
		}
		try{
			scanTimer.cancel();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			connectTimer.cancel();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if(locationHelper != null)
		{
			// The same two helper calls as in onLocationChanged run here when no fix arrived
			// before destroy.
			locationHelper.a((LocationListener) this);
			locationHelper.b();
		}
		
		
		if (BaseApplication.instance.progressDialog != null) {
		    BaseApplication.instance.progressDialog.cancel();
		}
				
		// The receiver is unregistered only in audio mode with a reader present, since only mode 1
		// registers it in checkReaderState.
		if (ReaderHolder.reader != null && BaseApplication.appMode == 1 && headsetReceiver != null) {
			unregisterReceiver(headsetReceiver);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before prepareOk the back key is consumed and ignored. After it, back finishes at once
		// on a first start, or asks for confirmation with dialog 8.
		if(prepareOk){
			switch (keyCode){
			case KeyEvent.KEYCODE_BACK:
				if(firstBegin){
					super.onKeyDown(keyCode, event);
					finish();
				}else{
					showDialog(8);
				}
				break;
			}
		}
		// Back is always reported as handled, and the short-circuit skips a second super call for
		// it.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLocationChanged(Location location) {
		if(location != null){
			Double geoLat = location.getLatitude();				
			Double geoLng = location.getLongitude();
			// The location is stored as "latitude,longitude" in BaseApplication and in
			// sessionStore under "location".
			String cllocation = Double.toString(geoLat) + "," + Double.toString(geoLng);
			Logger.logWarn("Get Location:" + cllocation);
			Logger.logDebug(Integer.toString(cllocation.length()));
			BaseApplication.locationString = cllocation;
			// Stored relative to the login time, the same way onCreate measures its two-minute
			// check.
			BaseApplication.locationTime = System.currentTimeMillis()-BaseApplication.instance.lastLoginTime*1000l;
			Logger.logWarn("location success");
			Logger.logWarn("startLocationTime:" + BaseApplication.locationTime);
			BaseApplication.sessionStore.putValue("location", cllocation);
			locationHelper.a((LocationListener)this);
			locationHelper.b();
		}
	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		
		
		if (headsetReceiver != null && headsetRegistered) {
			headsetRegistered = false;
		}
		
		if (BaseApplication.appMode == 1 || BaseApplication.appMode == 2) {
			resumable = true;
		}
					
		if(prepareOk){
			resumable = true;
		}else{
			resumable = false;
		}
		resumable = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		Logger.logWarn("onResume isPrepareOK"+prepareOk);
	    
		// Reader checks run only after the trade or device is ready.
		if(prepareOk){
			checkReaderState();
		    frameViewLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
    protected void onStop() {
        super.onStop();
    }
	
	/**
	 * Watches ACTION_HEADSET_PLUG for the audio reader that checkReaderState registers in mode 1.
	 */
	public class ReaderStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			Logger.logWarn("onReceive ACTION_HEADSET_PLUG");
			String action = intent.getAction();

			if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
				// A state extra of 1 is a plug. The first plug starts the read once. An unplug
				// after the start shows pause dialog 2 unless blocked or another dialog is up.
				int intial = intent.getIntExtra("state", 0);
				if (intial == 1) {
					if(firstBegin){
						
						setViewState(2);
						startCardRead();
						firstBegin = false;
					}
				} else {
					if (!pauseBlocked && !firstBegin && !dialogActive) {
						showDialog(2);
					}
				}
			}
		}
	}
	
	/**
	 * Forwards any broadcast it receives to owner.dispatchTrade. owner must be set before a
	 * broadcast arrives.
	 */
	public class ListenerJumpReceiver extends BroadcastReceiver {
		
		ReaderActivity owner;
		
		@Override
	    public void onReceive(Context ctx, Intent i) {
	    	owner.dispatchTrade();
	    }

	}
    
}
