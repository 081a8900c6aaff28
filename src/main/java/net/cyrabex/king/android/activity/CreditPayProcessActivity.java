/*
 * Shows a waiting screen while a credit card repayment is queried in the background. onCreate
 * starts a per-second countdown through ProcessHandler and submits a CreditPayQueryRunnable.
 * Handler message 2 or 3 calls showResult, which passes the outcome, bank and error details to
 * CreditPayResultActivity and finishes this screen. The back key is swallowed.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.HashMap;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.base.WeakHandler;
import net.cyrabex.king.android.beans.TransactionResult;
import net.cyrabex.king.android.util.AsyncExecutor;

public class CreditPayProcessActivity extends BaseActivity {
	int payType;
	private int countdown;
	private TextView timeView;
	private TextView statusView;
	private String loadingText;
	ProcessHandler handler;
	boolean needSearchResult = false;
	HashMap<String, Object> responseData;

	/**
	 * Message 1 is a countdown tick, 2 a failed trade and 3 a successful one; the activity given
	 * to the constructor comes back as obj.
	 */
	static final class ProcessHandler extends WeakHandler {
		public ProcessHandler(CreditPayProcessActivity activity) {
			super(activity);
		}

		@Override
		public final void onMessage(Message msg, Object obj) {
			CreditPayProcessActivity activity = (CreditPayProcessActivity) obj;
			switch (msg.what) {
			case 1:
				// Each tick shows the value, then decrements and reschedules. With
				// countdownSeconds 3 the screen shows 3, 2, 1; the tick that finds 0 shows nothing
				// and schedules no more.
				if (activity.countdown > 0) {
					activity.timeView.setText(activity.getString(R.string.reader_count_time, activity.countdown));
					activity.countdown--;
					activity.handler.sendEmptyMessageDelayed(1, 1000);
				}
				break;
			case 2:
				activity.showResult(false);
				break;
			case 3:
				activity.showResult(true);
				break;
			default:
				break;
			}
		}
	}

	public static final Object LOCK = new Object();
	private String bankName;

	void showResult(boolean success) {
		// Drops any pending tick so the countdown stops once the result is shown.
		handler.removeMessages(1);
		Intent i = new Intent();
		i.setClass(this, CreditPayResultActivity.class);
		i.putExtra("type", payType);
		i.putExtra("bank", bankName);
		if (success) {
			i.putExtra("result", "true");
		} else {
			i.putExtra("result", "false");
			String respcd = "";
			String errorInfo = "";
			// responseData must be set before a failure message arrives. A missing respCode counts
			// as a network problem and sends an empty code. Otherwise resperr is shown, or the
			// cached message for the code when resperr is null or empty.
			if (responseData.get("respCode") != null) {
				respcd = (String) responseData.get("respCode");
				if (responseData.get("resperr") == null || responseData.get("resperr").equals("")) {
					errorInfo = BaseApplication.instance.getCacheValue(respcd);
				} else {
					errorInfo = (String) responseData.get("resperr");
				}
			} else {
				errorInfo = getString(R.string.not_good_network);
			}
			i.putExtra("errorInfo", errorInfo);
			i.putExtra("respCode", respcd);
			// When set, the result screen shows the unknown state and queries the trade again.
			if (needSearchResult)
				i.putExtra("needSearchResult", true);
		}
		ReaderHolder.tradeFinished = true;
		startActivity(i);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_pay_process_activity);
		handler = new ProcessHandler(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		payType = getIntent().getExtras().getInt("type");
		bankName = getIntent().getStringExtra("bank");
		statusView = (TextView) findViewById(R.id.tv_reader_status);
		timeView = (TextView) findViewById(R.id.tv_time);
		// Only pay type 9 sets a loading text; other types leave it null.
		switch (payType) {
		case 9:
			loadingText = getString(R.string.creditpay_accounts_loading);
			break;
		default:
			break;
		}
		countdown = BaseApplication.countdownSeconds;
		statusView.setText(loadingText);
		handler.sendEmptyMessage(1);
		BaseApplication.transactionResult = new TransactionResult();
		AsyncExecutor.submit2(new CreditPayQueryRunnable(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent ev) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Mask back button
			return false;
		}
		return super.onKeyDown(keyCode, ev);
	}
}
