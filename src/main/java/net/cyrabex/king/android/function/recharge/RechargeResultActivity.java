/*
 * Shows the outcome of a recharge in one of three panels chosen from the intent extras. Success
 * shows the trade's phone, amount, card and date. A known failure shows the error text with a
 * close or relogin button. An unknown result, flagged by needSearchResult, shows a pending panel
 * and requests the trade info through readerManager. handleMessage, the Callback for
 * searchHandler, dismisses any progress dialog and maps what 2, 3 and 4 to a timeout dialog or a
 * relaunch with a definite result.
 */
package net.cyrabex.king.android.function.recharge;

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
import net.cyrabex.king.android.apis.response.TradeInfoHandler;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;

public class RechargeResultActivity extends BaseActivity implements android.os.Handler.Callback {

	public RechargeResultActivity() {
		// timeoutWhat is fixed at 2, the same number handleMessage turns into the timeout dialog;
		// status starts at -1.
		timeoutWhat = 2;
	    status = -1;
	    resultHandler = new ResultStatusHandler(this);
	}

	private TextView phoneText;
	private TextView amountText;
	private TextView cardText;
	private TextView dateText;

	HashMap<String, Object> result = new HashMap<String, Object>();
	private boolean needSearchResult = false;
	volatile int status;
	boolean searching;
	Handler searchHandler;
	private final int timeoutWhat;
	@SuppressLint("HandlerLeak")
	private Handler resultHandler ;


	private boolean success;

	static void startSearch(RechargeResultActivity activity) {
		// The flag stops repeated calls from starting a second poll task or progress dialog.
		if (!activity.searching) {
			activity.searching = true;
			CommonUtils.showProgressDialog(activity, activity.getString(R.string.is_searching));
			AsyncExecutor.submit2(new ResultStatusPollTask(activity));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_result_activity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (BaseApplication.tradeInfo == null) {
			finish();
		} else {
			String resultStr = getIntent().getStringExtra("result");
			// Only the exact string "true" counts as success; a missing extra is treated as
			// failure.
			success = (resultStr != null && resultStr.equals("true"));

			if (success) {
				findViewById(R.id.linear_failure).setVisibility(View.GONE);
				findViewById(R.id.linear_unknow).setVisibility(View.GONE);
				findViewById(R.id.linear_success).setVisibility(View.VISIBLE);

				phoneText = (TextView) findViewById(R.id.tv_phone_number);
				amountText = (TextView) findViewById(R.id.tv_amount);
				cardText = (TextView) findViewById(R.id.tv_cardnum);
				dateText = (TextView) findViewById(R.id.tv_date);

				phoneText.setText(BaseApplication.tradeInfo.getPhoneNum());
				// The amount is stored in fen as a string and converted back to yuan for display.
				String amountF = CommonUtils.centsToYuan(BaseApplication.tradeInfo.getTxamt());
				amountText.setText(amountF + getString(R.string.dollar));
				cardText.setText(BaseApplication.tradeInfo.getTrackdata());
				dateText.setText(BaseApplication.tradeInfo.getTxdtm());

				Button btn = (Button) findViewById(R.id.btn_success);
				btn.setOnClickListener(new ResultDismissClickListener(this));

			} else {

				needSearchResult = getIntent().getBooleanExtra("needSearchResult", false);
				if (needSearchResult) {
					findViewById(R.id.linear_unknow).setVisibility(View.VISIBLE);
					findViewById(R.id.linear_failure).setVisibility(View.GONE);
					findViewById(R.id.linear_success).setVisibility(View.GONE);

					// This activity is the Callback, so messages sent to searchHandler arrive in
					// handleMessage.
					searchHandler = new Handler(this);

					Map<String, Object> params = new HashMap<String, Object>();
					params.put("txdtm", BaseApplication.tradeInfo.getTxdtm());
					params.put("clisn", BaseApplication.tradeInfo.getClisn());

					// the same handler serves as success and error listener
					TradeInfoHandler tradeInfoHandler = new TradeInfoHandler(resultHandler);
					// The request carries the current trade's txdtm and clisn, and its replies go
					// to resultHandler, not to searchHandler.
					ParamsRequest request = new ParamsRequest(0, params,
							"https://0.openapi2.merchant.example/trade/v1/tradeinfo", tradeInfoHandler, tradeInfoHandler);
					
					
					readerManager.addRequest(request);

					Button btn2 = (Button) findViewById(R.id.btn_refresh);
					btn2.setOnClickListener(new ResultRetryClickListener(this));

				} else {
					findViewById(R.id.linear_failure).setVisibility(View.VISIBLE);
					findViewById(R.id.linear_success).setVisibility(View.GONE);
					findViewById(R.id.linear_unknow).setVisibility(View.GONE);

					Button btn = (Button) findViewById(R.id.btn_failure);
					btn.setOnClickListener(new ResultCloseClickListener(this));
					// 如果失败
					if (getIntent().getStringExtra("errorInfo") != null) {
						String info = getIntent().getStringExtra("errorInfo");
						TextView textView = (TextView) findViewById(R.id.tv_failed_text);
						textView.setText(info);

						String respCode = getIntent().getStringExtra("respCode");

						if (respCode != null) {
							// Response code 1117 replaces the close action with a relogin button.
							if (respCode.equals("1117")) {
								btn.setText(getString(R.string.relogin));
								btn.setOnClickListener(new ResultLoginClickListener(this));
							}
						}
					}
				}
			}
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Each message ends a search, so the progress dialog opened by startSearch is dismissed
		// first.
		if (CommonUtils.progressDialog != null) {
			CommonUtils.progressDialog.dismiss();
		}

		switch (msg.what) {
		case 2:
			showDialog(2);
			break;
		case 3:
			finishWithResult(true);
			break;
		case 4:
			finishWithResult(false);
			break;

		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
		case 2:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.search_timeout_dialog_title)
					.setMessage(R.string.please_contact_qf).setCancelable(false)
					.setPositiveButton(R.string.ok, new DialPhoneClickListener(this)).create();
			break;

		default:
			break;
		}

		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The trade is kept while a search is pending, because finishWithResult relaunches this
		// screen and onCreate finishes at once when tradeInfo is null.
		if (!needSearchResult) {
			BaseApplication.tradeInfo = null;
		}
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

	/**
	 * Relaunches this same activity with a definite result, replacing the pending panel.
	 */
	private void finishWithResult(boolean result) {
		Intent intent = new Intent();
		intent.setClass(this, RechargeResultActivity.class);
		
		if (result) {
			intent.putExtra("result", "true");
		} else {
			intent.putExtra("result", "false");
			String respCode = "";
			String errinfo = "";
			// A retcd other than 0000 gives that code plus its resperr or cached text. A missing
			// retcd, the case while result stays empty, gives an empty code and the network
			// message. retcd 0000 on this failure path leaves both the code and the text empty.
			if (this.result.get("retcd") != null && !this.result.get("retcd").equals("0000")) {
					
					respCode =  (String) this.result.get("retcd");
					if (this.result.get("resperr") != null && !this.result.get("resperr").equals("")) {
						errinfo = (String) this.result.get("resperr");
					} else {
						errinfo = BaseApplication.instance.getCacheValue(respCode);
					}
			} else {
				
				if(this.result.get("retcd") == null)
				{
					errinfo = getString(R.string.not_good_network);
				}
			}

			intent.putExtra("errorInfo", errinfo);
			intent.putExtra("respCode", respCode);
		}

		startActivity(intent);
		finish();
	}

}
