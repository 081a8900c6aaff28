/*
 * Shows the outcome of a card trade in one of three panels — success, failure or unknown — chosen
 * from the "result" and "needSearchResult" extras. On the unknown path it resends the trade-add
 * request with the extras' syssn and other fields, and the API reports back through handler.
 * handleMessage maps message 3 to a success restart, 4 to a failure restart and 2 to a contact
 * dialog. returnResult relaunches this same activity with fresh extras and finishes the current
 * one, so the screen redraws in the success or failure panel. Back is not passed to the base
 * class.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.apis.response.CardBalanceApi;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;

public class ClientRechargeCardTradeResultActivity extends BaseActivity implements Handler.Callback {
	private boolean success;
	private TextView amountView;
	private TextView balanceView;
	private TextView dateView;
	private boolean needSearchResult = false;
	private final int maxSearchTimes = 2;
	volatile int searchCount = -1;
	ClientData customer;
	boolean searching;
	/**
	 * Created in onCreate only on the unknown path, the same path that sends the request;
	 * returnResult(false) reads it.
	 */
	HashMap<String, Object> response;
	/**
	 * Copied into the success extras by returnResult only when it is non-empty.
	 */
	String cardBalance;
	@SuppressLint("HandlerLeak")
	private Handler handler = new CardTradeResultHandler(this);
	/**
	 * Created only on the unknown path, with this activity as its callback.
	 */
	Handler searchHandler;

	/**
	 * Success carries the amount, method, trade time, memo and, if present, the card balance over
	 * from this intent. On failure, a respCode other than "0000" uses "resperr" or the cached
	 * text. A null respCode uses the network message. A respCode of "0000" leaves both the message
	 * and the code empty.
	 */
	private void returnResult(boolean success) {
		Intent intent = new Intent();
		intent.setClass(this, ClientRechargeCardTradeResultActivity.class);
		intent.putExtra("data", customer);
		if (success) {
			intent.putExtra("result", "true");
			String amount = this.getIntent().getStringExtra("amount");
			String paymentScenarios = this.getIntent().getStringExtra("method");
			String memo = this.getIntent().getStringExtra("memo");
			String date = this.getIntent().getStringExtra("tradeTime");
			intent.putExtra("amount", amount);
			intent.putExtra("method", paymentScenarios);
			intent.putExtra("tradeTime", date);
			intent.putExtra("memo", memo);
			if (cardBalance != null && !cardBalance.equals("")) {
				intent.putExtra("card_balance", cardBalance);
			}
		} else {
			intent.putExtra("result", "false");
			String respCode = "";
			String message = "";
			if (response.get("respCode") != null && !response.get("respCode").equals("0000")) {
				respCode = (String) response.get("respCode");
				if (response.get("resperr") != null
						&& !response.get("resperr").equals("")) {
					message = (String) response.get("resperr");
				} else {
					message = BaseApplication.instance.getCacheValue(respCode);
				}
			} else if(response.get("respCode") == null) {
				message = this.getString(R.string.not_good_network);
			}
			intent.putExtra("errorInfo", message);
			intent.putExtra("respCode", respCode);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * The searching flag stops a second search from starting while one is running. The progress
	 * dialog shows before the runnable is submitted off the main thread.
	 */
	static void searchResult(ClientRechargeCardTradeResultActivity activity) {
		if (!activity.searching) {
			activity.searching = true;
			CommonUtils.showProgressDialog(activity, activity.getString(R.string.is_searching));
			AsyncExecutor.submit2(new CardTradeResultDispatchRunnable(activity));
		}
	}

	/**
	 * Every message first dismisses the shared progress dialog, so a result of any kind ends the
	 * searching state on screen.
	 */
	@Override
	public boolean handleMessage(Message message) {
		if (CommonUtils.progressDialog != null) {
			CommonUtils.progressDialog.dismiss();
		}
		switch (message.what) {
		default:
			break;
		case 3:
			returnResult(true);
			break;
		case 2:
			AnalyticsHelper.onEvent(this, "MEMBER_PREPAID_CONSUMPTION_CONTACT_QF");
			showDialog(2);
			break;
		case 4:
			returnResult(false);
			break;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_recharge_trade_result_activity);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Bundle extras = this.getIntent().getExtras();
		if (extras == null) {
			finish();
		} else {
			customer = (ClientData) extras.getSerializable("data");
			String ret = this.getIntent().getStringExtra("result");
			// Only the exact string "true" counts as success. A missing or any other value takes
			// one of the failure paths.
			success = ret != null && ret.equals("true") ? true : false;
			if (success) {
				AnalyticsHelper.onEvent(this, "MEMBER_PREPAID_CONSUMPTION_SUCCESS");
				this.findViewById(R.id.linear_failure).setVisibility(View.GONE);
				this.findViewById(R.id.linear_unknow).setVisibility(View.GONE);
				this.findViewById(R.id.linear_success).setVisibility(View.VISIBLE);
				amountView = (TextView) findViewById(R.id.tv_amount);
				balanceView = (TextView) findViewById(R.id.tv_card_balance);
				dateView = (TextView) findViewById(R.id.tv_date);
				String amount = this.getIntent().getStringExtra("amount");
				amountView.setText(CommonUtils.centsToYuan(amount) + this.getString(R.string.dollar));
				String balance = this.getIntent().getStringExtra("card_balance");
				// The balance line is hidden when the extra is missing or empty.
				if (balance != null && !balance.equals("")) {
					balanceView.setText(CommonUtils.centsToYuan(balance) + this.getString(R.string.dollar));
				} else {
					balanceView.setVisibility(View.GONE);
				}
				String date = this.getIntent().getStringExtra("tradeTime");
				dateView.setText(date);
				((Button) findViewById(R.id.btn_success)).setOnClickListener(new CardTradeResultRecordListener(this));
			} else {
				needSearchResult = this.getIntent().getBooleanExtra("needSearchResult", false);
				if (needSearchResult) {
					AnalyticsHelper.onEvent(this, "MEMBER_PREPAID_CONSUMPTION_UNKNOW");
					this.findViewById(R.id.linear_unknow).setVisibility(View.VISIBLE);
					this.findViewById(R.id.linear_failure).setVisibility(View.GONE);
					this.findViewById(R.id.linear_success).setVisibility(View.GONE);
					searchHandler = new Handler(this);
					String id = this.getIntent().getStringExtra("id");
					String amount = this.getIntent().getStringExtra("amount");
					String paymentScenarios = this.getIntent().getStringExtra("method");
					String memo = this.getIntent().getStringExtra("memo");
					String date = this.getIntent().getStringExtra("tradeTime");
					String syssn = this.getIntent().getStringExtra("syssn");
					response = new HashMap<String, Object>();
		            // These parameters mirror the trade screen's request, including the same
		            // syssn, so the resend refers to the same trade.
		            Map<String, Object> para = new HashMap<String, Object>();
		    		para.put("customer_id", id);
		    		para.put("amount", amount);
		    		para.put("method", paymentScenarios);
		    		para.put("memo", memo);
		    		para.put("syssn", syssn);
		    		para.put("trade_time", date);
		    		CardBalanceApi api = new CardBalanceApi(handler);
		    		ParamsRequest request = new ParamsRequest(1, para, "https://api.merchant.example/membercard/v2/trade/add", api, api);
					readerManager.addRequest(request);

					((Button) findViewById(R.id.btn_refresh)).setOnClickListener(new CardTradeResultRetryListener(this));
				} else {
					AnalyticsHelper.onEvent(this, "MEMBER_PREPAID_CONSUMPTION_FAIL");
					this.findViewById(R.id.linear_failure).setVisibility(View.VISIBLE);
					this.findViewById(R.id.linear_success).setVisibility(View.GONE);
					this.findViewById(R.id.linear_unknow).setVisibility(View.GONE);
					((Button) findViewById(R.id.btn_failure)).setOnClickListener(new CardTradeResultCloseListener(this));
					// Without "errorInfo" the failure text keeps its layout default, and the
					// button keeps the close listener.
					if (this.getIntent().getStringExtra("errorInfo") != null) {
						String errorInfo = this.getIntent().getStringExtra("errorInfo");
						((TextView) findViewById(R.id.tv_failed_text)).setText(errorInfo);
						String respCode = this.getIntent().getStringExtra("respCode");
						// Only respCode "1117" relabels the failure button to relogin and swaps in
						// the logout listener.
						if (respCode != null && respCode.equals("1117")) {
							((Button) findViewById(R.id.btn_failure)).setText(this.getString(R.string.relogin));
							((Button) findViewById(R.id.btn_failure)).setOnClickListener(new CardTradeResultLogoutListener(this));
						}
					}
				}
			}
		}
	}
	@Override
	protected Dialog onCreateDialog(int i) {
		Dialog dialog = null;
		switch (i) {
    	default:
    		break;
        case 2:
            // The dialog cannot be cancelled, so the user must press its button, which carries
            // CardTradeResultDialListener.
            dialog = (new AlertDialog.Builder(this)).setTitle(R.string.search_timeout_dialog_title).setMessage(R.string.please_contact_qf).setCancelable(false).setPositiveButton(R.string.ok, new CardTradeResultDialListener(this)).create();
            break;
		}
		return dialog;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return false;
		return super.onKeyDown(keyCode, event);
	}
}
