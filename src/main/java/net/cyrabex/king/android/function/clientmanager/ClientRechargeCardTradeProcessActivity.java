/*
 * Runs a card trade with an on-screen countdown. onCreate fixes the trade time, a random syssn and
 * the countdown length, starts the timer with message 1, and submits CardTradeStartRunnable to a
 * background executor. timerHandler uses this activity as its callback. Message 1 ticks once a
 * second, and message 2 sends the trade-add request whose response goes to callbackHandler.
 * finishWithResult opens ClientRechargeCardTradeResultActivity with either success data or error
 * data and then finishes this screen.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.apis.response.CardBalanceApi;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

public class ClientRechargeCardTradeProcessActivity extends BaseActivity implements Handler.Callback {
	public static final Object LOCK = new Object();
	private TextView titleView;
	private TextView statusView;
	/**
	 * Seconds left on screen, taken from BaseApplication.tradeCountdown and decremented on each
	 * tick.
	 */
	private int countdown;
	Handler timerHandler;
	boolean timedOut;
	boolean resultReceived;
	/**
	 * Set in onDestroy; handleMessage ignores every message once it is true.
	 */
	boolean destroyed;
	private ClientData customer;
	private String amount;
	private String tradeTime;
	private String method;
	private String memo;
	private String syssn;
	/**
	 * Read by finishWithResult for "respCode" and "resperr" on failure. It starts empty in
	 * onCreate.
	 */
	HashMap<String, Object> response;
	/**
	 * True after a timeout, so the result screen gets the data to resend the same trade.
	 */
	boolean needSearchResult;
	@SuppressLint("HandlerLeak")
	private Handler callbackHandler = new CardTradeProcessHandler(this);

	/**
	 * The pending tick is removed first, so the countdown cannot call this method a second time.
	 * On failure the message defaults to the network text. If a respCode exists, a non-empty
	 * "resperr" replaces the default; otherwise the cached text for that code does.
	 */
	final void finishWithResult(boolean success, Bundle bundle) {
		timerHandler.removeMessages(1);
		Intent intent = new Intent();
		intent.setClass(this, ClientRechargeCardTradeResultActivity.class);
		intent.putExtra("data", customer);
		if (success) {
			intent.putExtra("result", "true");
			intent.putExtra("amount", amount);
			intent.putExtra("method", method);
			intent.putExtra("tradeTime", tradeTime);
			intent.putExtra("memo", memo);
			if (bundle != null && bundle.containsKey("card_balance")) {
				intent.putExtra("card_balance", bundle.getString("card_balance"));
			}
		} else {
			intent.putExtra("result", "false");
			String respCode = "";
			String message = this.getString(R.string.not_good_network);
			if (response.get("respCode") != null) {
				respCode = (String) response.get("respCode");
				if (response.get("resperr") != null
						&& !response.get("resperr").equals("")) {
					message = (String) response.get("resperr");
				} else {
					message = BaseApplication.instance.getCacheValue(respCode);
				}
			}
			intent.putExtra("errorInfo", message);
			intent.putExtra("respCode", respCode);
			// Passes the same syssn and trade time, so a resend from the result screen carries the
			// identical trade identifiers.
			if (needSearchResult) {
				intent.putExtra("amount", amount);
				intent.putExtra("method", method);
				intent.putExtra("tradeTime", tradeTime);
				intent.putExtra("memo", memo);
				intent.putExtra("syssn", syssn);
				intent.putExtra("id", customer.getCustomerId());
				intent.putExtra("needSearchResult", true);
			}
		}
		startActivity(intent);
		finish();
	}

	@Override
	public boolean handleMessage(Message message) {
		if (destroyed)
			return false;
		switch (message.what) {
		default:
			break;
		case 1:
			if (countdown > 0) {
				titleView.setText(this.getString(R.string.reader_count_time, countdown));
				countdown--;
				timerHandler.sendEmptyMessageDelayed(1, 1000L);
			} else if (!resultReceived) {
				timedOut = true;
				needSearchResult = true;
				finishWithResult(false, null);
			}
			break;

		// Sends the trade-add request with the same six parameters the result screen uses when it
		// resends.
		case 2:
			AppGlobals.isTradeRunning = true;
			AppGlobals.isUpdateChecked = true;
			Logger.logWarn("刷新客户列表");
			Map<String, Object> para = new HashMap<String, Object>();
			para.put("customer_id", customer.getCustomerId());
			para.put("amount", amount);
			para.put("method", method);
			para.put("memo", memo);
			para.put("syssn", syssn);
			para.put("trade_time", tradeTime);
			CardBalanceApi api = new CardBalanceApi(callbackHandler);
			ParamsRequest request = new ParamsRequest(1, para, "https://api.merchant.example/membercard/v2/trade/add", api, api);
			readerManager.addRequest(request);
			break;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_trade_process_activity);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		timerHandler = new Handler(this);
		statusView = ((TextView) this.findViewById(R.id.tv_reader_status));
		titleView = ((TextView) this.findViewById(R.id.tv_time));

		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			customer = (ClientData) extras.getSerializable("data");
			amount = this.getIntent().getStringExtra("amount");
			// Trade time and syssn are fixed once per screen, so the request and any resend share
			// them.
			tradeTime = CommonUtils.getTimeWithOffset();
			method = this.getIntent().getStringExtra("method");
			memo = this.getIntent().getStringExtra("memo");
			syssn = UUID.randomUUID().toString();
			Logger.logWarn("syssn:" + syssn);
			countdown = BaseApplication.tradeCountdown;
			this.statusView.setText(this.getString(R.string.trade_loading));
			timerHandler.sendEmptyMessage(1);
			response = new HashMap<String, Object>();
			AsyncExecutor.submit2(new CardTradeStartRunnable(this));
		}
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is not passed to the base class, so its default handling does not run while the
		// trade is in progress.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return false;
		return super.onKeyDown(keyCode, event);
	}
}
