/*
 * Shows the outcome of a credit card repayment in one of three panels: success, failure or
 * unknown. The Intent's result extra picks the panel. On success the trade details are read from
 * BaseApplication.tradeInfo and saved as a repayment record. On an unknown outcome a
 * CreditPayResultQueryRunnable is submitted. Search results come back through ResultHandler, whose
 * success and failure messages call showResult; it restarts this same activity with the final
 * outcome and finishes the current instance.
 */
package net.cyrabex.king.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.HashMap;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.WeakHandler;
import net.cyrabex.king.android.beans.CreditRepayBean;
import net.cyrabex.king.android.db.CreditRepayDao;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;

public class CreditPayResultActivity extends BaseActivity {
	/**
	 * A constant variable, so it can also serve as a case label in onCreateDialog.
	 */
	private final int searchTimeoutDialogId = 2;
	private TextView clientSnView;
	private TextView cardNumView;
	private TextView amountView;
	private TextView costView;
	private TextView reachView;
	private String bank;
	private String[] banks;
	ResultHandler handler;
	private boolean success;
	HashMap<String, Object> response;
	boolean searching;
	private boolean needSearch = false;
	/**
	 * volatile, so a write from one thread is seen by reads on another; it starts at -1.
	 */
	volatile int statusCode = -1;

	static final class ResultHandler extends WeakHandler {
		public ResultHandler(CreditPayResultActivity activity) {
			super(activity);
		}

		@Override
		public final void onMessage(Message msg, Object obj) {
			CreditPayResultActivity activity = (CreditPayResultActivity) obj;
			// Every message first dismisses the shared progress dialog shown by searchResult.
			if (CommonUtils.progressDialog != null) {
				CommonUtils.progressDialog.dismiss();
			}
			switch (msg.what) {
			case 2:
				// Message 2 means the search timed out: it is logged and the non-cancelable
				// timeout dialog is shown.
				activity.sendLog(activity.buildLogMessage("TRADE_INFO_API_TIMEOUT"));
				activity.showDialog(activity.searchTimeoutDialogId);
				break;
			case 3:
				activity.showResult(true);
				break;
			case 4:
				activity.showResult(false);
				break;
			default:
				break;
			}
		}
	}

	void searchResult() {
		// While searching is true, further calls do nothing, so repeated taps do not start a
		// second search.
		if (!searching) {
			searching = true;
			CommonUtils.showProgressDialog(this, getString(R.string.is_searching_creditpay));
			AsyncExecutor.submit2(new CreditPayResultWaitRunnable(this));
		}
	}

	void showResult(boolean succeeded) {
		Intent i = new Intent();
		// Restarts this same activity with the final outcome. No needSearchResult extra is added,
		// so the new instance takes the success or plain failure path and never searches again.
		i.setClass(this, CreditPayResultActivity.class);
		i.putExtra("bank", bank);
		if (succeeded) {
			i.putExtra("result", "true");
		} else {
			i.putExtra("result", "false");
			String respcd = "";
			String errorInfo = "";
			// A retcd of "0000" counts as no error code, and respcd and errorInfo both stay empty.
			// A missing retcd means a network problem. Any other code uses resperr, or the cached
			// message for that code when resperr is null or empty.
			if (response.get("retcd") != null && !response.get("retcd").equals("0000")) {
				respcd = (String) response.get("retcd");
				if (response.get("resperr") == null || response.get("resperr").equals("")) {
					errorInfo = BaseApplication.instance.getCacheValue(respcd);
				} else {
					errorInfo = (String) response.get("resperr");
				}
			} else {
				if (response.get("retcd") == null)
					errorInfo = getString(R.string.not_good_network);
			}
			sendLog(buildLogMessage("CREDIT_API_FAILED?respcd=" + respcd));
			i.putExtra("errorInfo", errorInfo);
			i.putExtra("respCode", respcd);
		}
		startActivity(i);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_pay_result_activity);
		handler = new ResultHandler(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		String succe = getIntent().getStringExtra("result");
		// Anything other than exactly "false", including a missing extra, counts as success; for
		// example "true" and null both give success.
		if (succe == null || !succe.equals("false"))
			success = true;
		else
			success = false;
		boolean successs = success;
		bank = getIntent().getStringExtra("bank");
		banks = getResources().getStringArray(R.array.credit_repay_banks);
		if (successs) {
			findViewById(R.id.linear_failure).setVisibility(View.GONE);
			findViewById(R.id.linear_unknow).setVisibility(View.GONE);
			findViewById(R.id.linear_success).setVisibility(View.VISIBLE);
			clientSnView = (TextView) findViewById(R.id.tv_clisn_num);
			cardNumView = (TextView) findViewById(R.id.tv_receiver_cardnum);
			amountView = (TextView) findViewById(R.id.tv_accounts_amount);
			costView = (TextView) findViewById(R.id.tv_cost);
			reachView = (TextView) findViewById(R.id.tv_reach);
			cardNumView.setText(CreditPayActivity.formatCardNumber(BaseApplication.tradeInfo.getIncardcd(), " "));
			amountView.setText(CommonUtils.centsToYuan(BaseApplication.tradeInfo.getTxamt()) + getString(R.string.dollar));
			clientSnView.setText(BaseApplication.tradeInfo.getSyssn());
			findViewById(R.id.btn_success).setOnClickListener(new CreditPayResultHistoryListener(this));
			costView.setText(CreditPayConfirmActivity.lookupCost(banks, BaseApplication.tradeInfo.getBankName()));
			reachView.setText(CreditPayConfirmActivity.lookupReachTime(banks, BaseApplication.tradeInfo.getBankName()));
			CreditRepayBean crb = new CreditRepayBean();
			crb.setCreditCard(BaseApplication.tradeInfo.getIncardcd());
			crb.setMobile(BaseApplication.tradeInfo.getPhoneNumber());
			crb.setUser_id(BaseApplication.instance.userInfo.getUserId());
			crb.setBank(BaseApplication.tradeInfo.getBankName());
			// Trade time is stored as the current epoch milliseconds in text form.
			crb.setTradeTime(System.currentTimeMillis() + "");
			CreditRepayDao.getInstance().save(crb);
			// The DAO is released right after the single save.
			CreditRepayDao.getInstance().release();
		} else {
			needSearch = getIntent().getBooleanExtra("needSearchResult", false);
			// Time out
			if (needSearch) {
				AnalyticsHelper.onEvent(this, "CREDIT_TIMEOUT");
				findViewById(R.id.linear_unknow).setVisibility(View.VISIBLE);
				findViewById(R.id.linear_failure).setVisibility(View.GONE);
				findViewById(R.id.linear_success).setVisibility(View.GONE);
				AsyncExecutor.submit2(new CreditPayResultQueryRunnable(this));
				findViewById(R.id.btn_unkonw).setOnClickListener(new CreditPayResultRetryListener(this));
				return;
			}
			// Failure
			findViewById(R.id.linear_failure).setVisibility(View.VISIBLE);
			findViewById(R.id.linear_success).setVisibility(View.GONE);
			findViewById(R.id.linear_unknow).setVisibility(View.GONE);
			findViewById(R.id.btn_failure).setOnClickListener(new CreditPayResultCloseListener(this));
			findViewById(R.id.btn_contract).setOnClickListener(new CreditPayResultDialListener(this));
			if (getIntent().getStringExtra("errorInfo") != null) {
				String errorInfo = getIntent().getStringExtra("errorInfo");
				TextView failedView = (TextView) findViewById(R.id.tv_failed_text);
				failedView.setText(errorInfo);
				String respCode = getIntent().getStringExtra("respCode");
				// Code 1117 adds a non-cancelable dialog whose button goes to the logout listener;
				// the isFinishing check avoids showing a dialog on a closing window.
				if (respCode != null && respCode.equals("1117") && !isFinishing()) {
					new AlertDialog.Builder(this).setMessage(BaseApplication.instance.getCacheValue("1117")).setPositiveButton(R.string.gotit, new CreditPayResultLogoutListener(this)).setCancelable(false).create().show();
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog;
		switch (id) {
		case searchTimeoutDialogId:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.search_timeout_dialog_title).setMessage(R.string.please_contact_qf).setCancelable(false).setPositiveButton(R.string.ok, new CreditPayResultDialDialogListener(this)).create();
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An instance started for a result search keeps the shared trade info; every other
		// instance clears it when destroyed.
		if (!needSearch)
			BaseApplication.tradeInfo = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent ev) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Mask back button
			return false;
		}
		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, ev);
	}
}
