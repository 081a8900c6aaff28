/*
 * Shows a waiting screen while a pre-authorization completion is processed. onCreate starts a
 * one-second countdown through a Handler and submits QueryProcessTask, holding this activity, to
 * AsyncExecutor. The Handler uses message 1 to tick, 2 for failure and 3 for success. Messages 2
 * and 3 go to showResult, which stops the ticks, opens the success, unknown or failed screen, and
 * finishes this one. showResult also reads the package-visible unknownResult and resultMap fields,
 * so these must be set before message 2 arrives.
 */
package net.cyrabex.king.android.function.preauthorization;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import java.util.HashMap;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.AsyncExecutor;

public class PreAuthorizationCompleteProcessActivity extends BaseActivity
		implements Handler.Callback {
	Handler handler;
	private int countdown;
	private TextView statusView;
	private TextView timeView;
	private boolean destroyed;
	boolean unknownResult;
	HashMap<String, Object> resultMap;
	/**
	 * Public static object shared by class name; nothing in this class synchronizes on it.
	 */
	public static final Object lock = new Object();

	private void showResult(boolean success) {
		// Removes any pending tick so the countdown does not keep posting to a finishing activity.
		handler.removeMessages(1);
		if (success) {
			startActivity(new Intent(this,
					SuccessPreAuthorizationCompleteActivity.class));
		} else if (unknownResult) {
			startActivity(new Intent(this,
					UnknowPreAuthorizationCompleteActivity.class));
		} else {
			// Defaults used when resultMap has no "respCode": an empty code and the poor-network
			// message.
			String respCode = "";
			String resperr = getString(R.string.not_good_network);
			if (resultMap.get("respCode") != null) {
				respCode = (String) resultMap.get("respCode");
				// A non-empty "resperr" wins; otherwise the message is looked up by code, for
				// example an empty resperr with code "1117" uses getCacheValue("1117").
				if (resultMap.get("resperr") != null
						&& !resultMap.get("resperr").equals("")) {
					resperr = (String) resultMap.get("resperr");
				} else {
					resperr = BaseApplication.instance.getCacheValue(respCode);
				}
			}
			Intent intent = new Intent(this,
					FailedPreAuthorizationCompleteActivity.class);
			intent.putExtra("respCode", respCode);
			intent.putExtra("errorInfo", resperr);
			startActivity(new Intent(intent));
		}
		this.finish();
	}

	// Flags the trade result as unknown
	static boolean markUnknownResult(PreAuthorizationCompleteProcessActivity activity) {
		activity.unknownResult = true;
		return true;
	}

	public boolean handleMessage(Message msg) {
		// After onDestroy every message is ignored, so a late result from the task cannot start a
		// screen from a destroyed activity.
		if (destroyed) {
		} else {
			switch (msg.what) {
			case 1: // tick
				// Counting from tradeCountdown 3, the screen shows 3, then 2, then 1 one second
				// apart; the tick that finds 0 posts nothing more, and no timeout action follows.
				if (countdown > 0) {
					timeView.setText(getString(R.string.reader_count_time,
							Integer.valueOf(countdown)));
					countdown--;
					handler.sendEmptyMessageDelayed(1, 1000L);
				}
				break;
			case 2: // fail
				showResult(false);
				break;
			case 3: // success
				showResult(true);
				break;
			}
		}
		// Returning false also lets the Handler's own handleMessage run, which a plain Handler
		// leaves empty.
		return false;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_trade_process_activity);

		getWindow()
				.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Created in onCreate on the main thread, so messages sent from the background task are
		// handled on the UI thread.
		handler = new Handler(this);
		statusView = (TextView) findViewById(R.id.tv_reader_status);
		timeView = (TextView) findViewById(R.id.tv_time);
		if (BaseApplication.tradeInfo == null) {
			finish();
			return;
		} else {
			// The countdown starts immediately with an undelayed first tick, in parallel with the
			// submitted query.
			countdown = BaseApplication.tradeCountdown;
			statusView.setText(getString(R.string.trade_loading));
			handler.sendEmptyMessage(1);
			AsyncExecutor.submit2(new QueryProcessTask(this));
		}
	}

	protected void onDestroy() {
		// Set before super.onDestroy so messages already queued are dropped by handleMessage.
		destroyed = true;
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
