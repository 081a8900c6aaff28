/*
 * Shows a countdown while a recharge payment is processed, then moves to RechargeResultActivity
 * once the outcome arrives. onCreate finishes at once when there is no current trade. Otherwise it
 * starts the countdown, resets the shared TransactionResult and submits PaymentQueryTask.
 * CountdownHandler ticks the timer once a second through message 1 and turns messages 2 and 3 into
 * a failed or successful finishWithResult. It drops every message once destroyed is set.
 */
package net.cyrabex.king.android.function.recharge;

import android.annotation.SuppressLint;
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
import net.cyrabex.king.android.base.WeakHandler;
import net.cyrabex.king.android.beans.TransactionResult;
import net.cyrabex.king.android.util.AsyncExecutor;

public class RechargeProcessActivity extends BaseActivity {

	HashMap<String, Object> result;
	public static final Object lock = new Object();

	@SuppressLint("HandlerLeak")
	CountdownHandler handler;

	private int countdown;
	private TextView timeText;
	boolean searching = false;
	private boolean destroyed;

	static void finishWithResult(RechargeProcessActivity activity, boolean success) {
		// Removing pending message 1 stops the countdown from updating views after the activity
		// finishes.
		activity.handler.removeMessages(1);
		Intent intent = new Intent();
		intent.setClass(activity, RechargeResultActivity.class);
		if (success) {
			intent.putExtra("result", "true");
		} else {
			intent.putExtra("result", "false");
			String respCode;
			String errinfo;
			// On failure the text comes from resperr if it is non-empty, else from the cached text
			// for respCode. With no respCode, the code is empty and a network message is used.
			// result must be non-null here, or the lookups throw.
			if (activity.result.get("respCode") != null) {
				respCode = (String) activity.result.get("respCode");
				if (activity.result.get("resperr") != null && !activity.result.get("resperr").equals("")) {
					errinfo = (String) activity.result.get("resperr");
				} else {
					errinfo = BaseApplication.instance.getCacheValue(respCode);
				}
			} else {
				respCode = "";
				errinfo = activity.getString(R.string.not_good_network);
			}

			intent.putExtra("errorInfo", errinfo);
			intent.putExtra("respCode", respCode);

			// searching, set through markSearching, makes the result screen open its pending panel
			// and query the trade.
			if (activity.searching) {
				intent.putExtra("needSearchResult", true);
			}
		}

		activity.startActivity(intent);
		activity.finish();
	}

	static boolean markSearching(RechargeProcessActivity activity) {
		activity.searching = true;
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_process_activity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		handler =  new CountdownHandler(this);

		timeText = (TextView) findViewById(R.id.tv_time);

		if (BaseApplication.tradeInfo == null) {
			finish();
		} else {
			countdown = BaseApplication.countdownSeconds;
			handler.sendEmptyMessage(1);

			BaseApplication.transactionResult = new TransactionResult();

			PaymentQueryTask asyncTask = new PaymentQueryTask(this);
			AsyncExecutor.submit2(asyncTask);
		}

	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back is neither handled here nor passed to the base class's onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			result = false;
		else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	static final class CountdownHandler extends WeakHandler {

		public CountdownHandler(RechargeProcessActivity reference) {
			super(reference);
		}

		@Override
		public final void onMessage(Message msg, Object reference) {
			RechargeProcessActivity activity = (RechargeProcessActivity)reference;
			// destroyed is set in onDestroy, so delayed ticks and late results after that are
			// dropped.
			if(activity.destroyed)
				return;
			
			switch (msg.what) {
			case 1:
				// At 0 no further message 1 is posted, and reaching zero does not finish the
				// screen; starting from 3, the display shows 3, 2, 1 and then stays on 1.
				if (activity.countdown > 0) {
					activity.timeText.setText(activity.getString(R.string.reader_count_time, activity.countdown));
					activity.countdown--;
					activity.handler.sendEmptyMessageDelayed(1, 1000);
				}
				break;
			case 2:
				RechargeProcessActivity.finishWithResult(activity, false);
				break;
			case 3:
				RechargeProcessActivity.finishWithResult(activity, true);
				break;
			default:

				break;
			}
		}
	}
}
