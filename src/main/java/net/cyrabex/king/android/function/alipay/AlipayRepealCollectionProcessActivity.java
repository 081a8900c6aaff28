/*
 * Shows a countdown while a repeal task runs off the main thread, then hands the outcome to
 * AlipayRepealCollectionResultActivity. onCreate reads the amount and serial number from the
 * current trade, starts the countdown with message 1 and submits the task. Message 2 ends in
 * failure and message 3 in success. finishWithResult stops the countdown and builds the error
 * extras from responseData.
 */
package net.cyrabex.king.android.function.alipay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.HashMap;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.AsyncExecutor;

public class AlipayRepealCollectionProcessActivity extends BaseActivity implements Handler.Callback {
	public static final Object LOCK = new Object();
	String txAmount;
	String sysSn;
	/**
	 * Must be set before a failure result, because finishWithResult reads it without a null check;
	 * the keys used are "respCode" and "resperr".
	 */
	HashMap<String, Object> responseData;
	private int countdownSeconds;
	private TextView statusView;
	private TextView timeView;
	Handler handler;
	/**
	 * When true, the failure intent also carries needSearchResult; markNeedSearchResult sets it.
	 */
	boolean needSearchResult;
	private boolean destroyed;

	static boolean markNeedSearchResult(AlipayRepealCollectionProcessActivity activity) {
		activity.needSearchResult = true;
		return true;
	}

	private void finishWithResult(boolean result) {
		// Drops the pending tick so the countdown stops before the activity finishes.
		handler.removeMessages(1);
		Intent intent = new Intent();
		intent.setClass(this, AlipayRepealCollectionResultActivity.class);
		if (result) {
			intent.putExtra("result", "true");
		} else {
			intent.putExtra("result", "false");
			String hintError = "";
			String respCode = "";
			// A respCode with a missing or empty resperr takes the cached text for that code; no
			// respCode gives the network error text and an empty respCode extra.
			if (responseData.get("respCode") != null) {
				respCode = (String) responseData.get("respCode");
				if (responseData.get("resperr") != null && !responseData.get("resperr").equals("")) {
					hintError = (String) responseData.get("resperr");
				} else {
					hintError = BaseApplication.instance.getCacheValue(respCode);
				}
			} else {
				hintError = getString(R.string.not_good_network);
			}
			intent.putExtra("errorInfo", hintError);
			intent.putExtra("respCode", respCode);
			if (needSearchResult)
				intent.putExtra("needSearchResult", true);
		}
		startActivity(intent);
		finish();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages arriving after onDestroy are ignored.
		if (destroyed)
			return false;
		switch (msg.what) {
		case 2:
			finishWithResult(false);
			break;
		case 3:
			finishWithResult(true);
			break;
		case 1:
			// Each tick shows the seconds left, decrements and posts the next one a second later,
			// stopping at zero. So 30 shows 30 down to 1 unless finishWithResult removes the tick
			// first.
			if (countdownSeconds > 0) {
				timeView.setText(getString(R.string.reader_count_time, new Object[] { Integer.valueOf(countdownSeconds) }));
				countdownSeconds -= 1;
				handler.sendEmptyMessageDelayed(1, 1000);
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_trade_process_activity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Without a current trade the activity closes and starts nothing.
		if (BaseApplication.tradeInfo == null) {
			finish();
		} else {
			txAmount = BaseApplication.tradeInfo.getTxamt();
			sysSn = BaseApplication.tradeInfo.getSyssn();
			handler = new Handler(this);
			statusView = (TextView) findViewById(R.id.tv_reader_status);
			timeView = (TextView) findViewById(R.id.tv_time);
			countdownSeconds = BaseApplication.searchWaitSeconds;
			statusView.setText(getString(R.string.repeal_loading));
			// The first tick runs right away, before the repeal task is submitted.
			handler.sendEmptyMessage(1);
			AsyncExecutor.submit2(new RepealCollectionRunnable(this));
		}
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so handleMessage's guard holds from the start of teardown.
		destroyed = true;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is ignored while the repeal runs, so the screen leaves only through a result
		// message.
		if ((keyCode == KeyEvent.KEYCODE_BACK))
			return false;
		else
			return super.onKeyDown(keyCode, event);
	}
}
