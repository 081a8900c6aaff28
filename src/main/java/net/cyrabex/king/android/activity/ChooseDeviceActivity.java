/*
 * Runs a Bluetooth reader search as a dialog-styled screen and returns the outcome to its caller
 * through setResult and finish. onCreate first drops any reader that is already connected. It then
 * gives this activity's Handler to the shared BluetoothScanner, starts a two-minute timeout task
 * and a background scan task, and binds the list to the scanner's deviceNames. Outcomes arrive as
 * Handler messages. Message 9 sums up the scan and posts a follow-up message: 2 for none found, 3
 * for one named device, 7 for only unnamed devices. The destroyed and deviceFound flags make
 * handleMessage ignore anything that arrives after teardown or after the user has picked a device.
 */
package net.cyrabex.king.android.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Timer;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BluetoothScanner;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.Logger;

public class ChooseDeviceActivity extends BaseActivity implements Handler.Callback {

	private ProgressBar progressBar;
	private ListView deviceListView;
	/**
	 * Package-private so the listener classes can reach it. It wraps the scanner's deviceNames
	 * list directly, because ArrayAdapter keeps the List it is given.
	 */
	ArrayAdapter<String> deviceAdapter;
	BluetoothScanner deviceManager;
	boolean firstDeviceReported;
	long searchStartTime;
	private long firstFoundDelay;
	private long noDeviceDelay;

	private TextView titleView;

	/**
	 * Only names exactly 16 characters long are changed, and then every "QPOS" in them is removed.
	 * For example, "QPOS123456789012" becomes "123456789012". Shorter or longer names are returned
	 * as they are, and a null name throws.
	 */
	static String stripQposPrefix(String fullName) {
		if (fullName.length() == 16) {
			return fullName.replace("QPOS", "");
		}
		return fullName;
	}

	/**
	 * Only one timer exists per activity. Once cancel runs it cannot schedule again, so every path
	 * cancels it only when it is done with it.
	 */
	final Timer timeoutTimer = new Timer();

	Handler handler;

	boolean destroyed;
	boolean deviceFound;

	String deviceName = "";
	long searchDuration;

	/**
	 * Turns a millisecond count, given as digits, into seconds with one decimal by slicing the
	 * string, which truncates rather than rounds. For example, "567" gives "0.5", "1234" gives
	 * "1.2", "12345" gives "12.3", and one or two digits give "0.0". Six or more digits (100 s or
	 * longer), empty strings and null all return null, so the analytics map is sent without a
	 * "second" entry.
	 */
	private static String formatSecondsText(String fullSecondString) {
		String rt = null;
		if (fullSecondString != null && fullSecondString.length() > 0) {
			switch (fullSecondString.length()) {
			case 1:
			case 2:
				rt = "0.0";
				break;
			case 3:
				rt = "0." + fullSecondString.substring(0, 1);
				break;
			case 4:
				rt = fullSecondString.substring(0, 1) + "." + fullSecondString.substring(1, 2);
				break;
			case 5:
				rt = fullSecondString.substring(0, 2) + "." + fullSecondString.substring(2, 3);
				break;
			default:
				break;
			}
		}
		return rt;
	}

	/**
	 * Sets deviceFound so that handleMessage ignores every later message. It always returns true.
	 */
	static boolean markDeviceFound(ChooseDeviceActivity activity) {
		activity.deviceFound = true;
		return true;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (destroyed || deviceFound) {
			return false;
		}

		// Every message that passes the guard hides the spinner, including the ones that only
		// adjust the list.
		progressBar.setVisibility(View.GONE);
		Intent it = new Intent(this, ReaderActivity.class);
		switch (msg.what) {
		case 2:
			Logger.logInfoTag("bluerrr", "handleMessage : MSG_NO_DEVICE");
			noDeviceDelay = System.currentTimeMillis() - searchStartTime;

			String noDeviceSecondStr = null;
			HashMap<String, String> hashmap = new HashMap<String, String>();
			try {
				noDeviceSecondStr = formatSecondsText(noDeviceDelay + "");
			} catch (Exception e) {
			}
			if (noDeviceSecondStr != null) {
				Logger.logWarn("secondValue:" + noDeviceSecondStr);
				hashmap.put("second", noDeviceSecondStr);
			}
			AnalyticsHelper.onEventWithMap(this, "BT_SEARCH_FAIL_TIME", hashmap);

			timeoutTimer.cancel();
			it.putExtra("result", 2);
			setResult(RESULT_OK, it);
			finish();
			break;
		case 3:
			Logger.logInfoTag("bluerrr", "handleMessage : MSG_ONE_DEVICE");
			String deviceAddr = null;
			try {
				// Takes the first name in deviceNames and looks up its device in devicesByName. If
				// that fails, for example on an empty list, the address stays null and deviceName
				// keeps its earlier value, yet result 3 is still returned.
				BluetoothDevice device = deviceManager.devicesByName.get(deviceManager.deviceNames.get(0));
				deviceAddr = device.getAddress();
				deviceName = ChooseDeviceActivity.stripQposPrefix(device.getName());
			} catch (Exception e) {
				e.printStackTrace();
			}

			timeoutTimer.cancel();
			it.putExtra("result", 3);
			it.putExtra("address", deviceAddr);
			it.putExtra("devicename", deviceName);
			setResult(RESULT_OK, it);
			finish();
			break;
		case 6:
			// Only the first message 6 is timed and reported; repeats are ignored.
			if (firstDeviceReported == true) {
				break;
			}
			Logger.logInfoTag("bluerrr", "handleMessage : MSG_FIND_FIRST_DEVICE");
			Logger.logWarnTag("bluerrr", "MobclickAgentT... BT_SEARCH_SUCCESS");
			AnalyticsHelper.onEvent(this, "BT_SEARCH_SUCCESS");
			firstFoundDelay = System.currentTimeMillis() - searchStartTime;

			String firstFoundSecondStr = null;
			HashMap<String, String> searchFirstSucTime = new HashMap<String, String>();
			try {
				firstFoundSecondStr = formatSecondsText(firstFoundDelay + "");
			} catch (Exception e) {
			}
			if (firstFoundSecondStr != null) {
				Logger.logWarn("secondValue:" + firstFoundSecondStr);
				searchFirstSucTime.put("second", firstFoundSecondStr);
			}
			AnalyticsHelper.onEventWithMap(this, "BT_SEARCH_SUCCESS_TIME", searchFirstSucTime);

			titleView.setText(R.string.dialog_choose_device);
			firstDeviceReported = true;
			break;
		case 7:
			Logger.logInfoTag("bluerrr", "handleMessage : MAG_EXTRA_DEVICE");
			String extraDeviceAddr = null;
			try {
				extraDeviceAddr = deviceManager.extraDevices.get(0).getAddress();
			} catch (Exception e) {
				e.printStackTrace();
			}
			it.putExtra("result", 3);
			it.putExtra("address", extraDeviceAddr);
			setResult(RESULT_OK, it);
			finish();
			break;
		case 8:
			deviceListView.setVisibility(View.INVISIBLE);
			break;
		case 9:
			int blueLists = deviceManager.deviceNames.size();
			int noNameDeviceList = deviceManager.extraDevices.size();
			Logger.logInfoTag("bluerrr", "blueLists:" + deviceManager.deviceNames.size());
			Logger.logInfoTag("bluerrr", "noNameDeviceList:" + deviceManager.extraDevices.size());
			// Example routing: 0 named and 2 unnamed devices give 7, 0 and 0 give 2, and exactly 1
			// named device gives 3 no matter how many unnamed ones exist. These are posted rather
			// than handled inline, so they pass the destroyed/deviceFound guard again on a later
			// loop pass.
			if (blueLists == 0 && noNameDeviceList != 0) {
				handler.sendEmptyMessage(7);
			} else {
				if (blueLists == 0) {
					handler.sendEmptyMessage(2);
				} else if (blueLists == 1) {
					handler.sendEmptyMessage(3);
				} else if (blueLists > 1) {
					handler.sendEmptyMessage(4);
				}
			}
			break;
		case 10:
			it.putExtra("result", 1);
			setResult(RESULT_OK, it);
			finish();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_device_dialog_activity);
		// Existing reader links are closed before scanning, so a connected reader is not held
		// while a new one is chosen.
		if (ReaderHolder.reader != null && ReaderHolder.reader.isQposPresent()) {
			ReaderHolder.reader.disconnectBT();
		}
		if (ReaderActivity.landiMPos != null && ReaderActivity.landiMPos.isConnected()) {
			ReaderActivity.landiMPos.closeDevice(null);
		}
		firstDeviceReported = false;
		// The handler must exist before setHandler and init, so the scanner has somewhere to post
		// from the start.
		handler = new Handler(this);
		deviceManager = BluetoothScanner.getInstance();
		deviceManager.setHandler(handler);
		deviceManager.init(this);
		AnalyticsHelper.onEvent(this, "START_BT_SEARCH");
		Logger.logWarnTag("bluerrr", "MobclickAgentT...START_BT_SEARCH");

		// 60000 * 2 ms is a two-minute search timeout.
		timeoutTimer.schedule(new ChooseDeviceTimerTask(this), 60000 * 2);
		progressBar = (ProgressBar) findViewById(R.id.pb_loading);
		deviceListView = (ListView) findViewById(R.id.lv_choose_device);
		titleView = (TextView) findViewById(R.id.tv_title);
		deviceAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.item_choose_device,
				R.id.tv_choose_device, BluetoothScanner.getInstance().deviceNames);

		deviceListView.setAdapter(deviceAdapter);
		deviceListView.setOnItemClickListener(new ChooseDeviceItemClickListener(this));

		AsyncExecutor.submit2(new ChooseDeviceScanRunnable(this));
		// setFinishOnTouchOutside exists only from API 11 on, so this dialog-styled screen stays
		// open on outside taps only on those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.setFinishOnTouchOutside(false);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		Logger.logInfoTag("bluerrr", "onDestroy");
		// Pending messages are removed and destroyed is set, so no result is set after teardown.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		destroyed = true;

		// stopScan and unregisterReceiver are wrapped in a try, so a failure there still lets the
		// timer be cancelled below.
		if (deviceManager != null) {
			try {
				deviceManager.stopScan();
				deviceManager.unregisterReceiver();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (timeoutTimer != null) {
			try {
				timeoutTimer.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Back never closes the screen directly; it asks for confirmation in a non-cancelable dialog.
	 * Every key returns true, so all key events are consumed here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			new android.app.AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.cancel_swipe_tip)
					.setPositiveButton(R.string.cancel_swipe, new ChooseDeviceCancelListener(this))
					.setNegativeButton(R.string.go_on_operate, new ChooseDeviceDialogNoOpListener(this))
					.setCancelable(false).create().show();
			break;
		}
		return true;
	}

}
