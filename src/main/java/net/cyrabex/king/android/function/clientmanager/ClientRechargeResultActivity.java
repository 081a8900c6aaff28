/*
 * Shows the outcome of a recharge in one of three panels, chosen from the extras: success,
 * unknown, or failure. The unknown panel, shown when needSearchResult was passed, resends the same
 * recharge request with the forwarded syssn and trade time, with replies going to resultHandler.
 * Its retry button leads to startSearch, which shows a progress dialog and submits
 * RechargeResultDispatchRunnable once. Messages on timeoutHandler then either show a
 * non-cancelable dialog or restart this activity through relaunchWithResult, with result set to
 * success or failure. The restarted copy never carries needSearchResult, so it always lands on the
 * success or failure panel.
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
import net.cyrabex.king.android.apis.response.SimpleResultApi;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

public class ClientRechargeResultActivity extends BaseActivity implements Handler.Callback {
	
	private TextView amountText;
	
	private TextView dateText;
	
	private boolean success;
	
	// true-后台再次核对支付结果
	private boolean needSearchResult = false;
	
	private final int maxSearchRetries = 2;
	
	ClientData customerInfo;
	
	/**
	 * Reply fields read by relaunchWithResult. It is created only in the unknown branch, together
	 * with timeoutHandler, which is the handler that leads there.
	 */
	HashMap<String, Object> responseParams;
	
	/**
	 * Guards startSearch, so repeated taps start only one search during this screen's life.
	 */
	boolean searchStarted;
	
	Handler timeoutHandler;
	
	volatile int resultCode = -1;
	
	@SuppressLint("HandlerLeak")
	private Handler resultHandler = new RechargeResultHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.client_recharge_result_activity);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        final Bundle extras = getIntent().getExtras();
        // Without extras there is nothing to show, so the screen closes at once.
        if (extras == null) {
        	this.finish();
        	return;
        }
        
        customerInfo = (ClientData)extras.getSerializable("data");
        
		final String taskStatus = this.getIntent().getStringExtra("result");
		// Any result other than the exact string "true", including a missing one, is treated as
		// not successful.
		success = taskStatus != null && taskStatus.equals("true");
		
		if (success) {
			AnalyticsHelper.onEvent(ClientRechargeResultActivity.this, "MEMBER_PREPAID_RECHARGE_SUCCESS");
			this.findViewById(R.id.linear_failure).setVisibility(View.GONE);
			this.findViewById(R.id.linear_unknow).setVisibility(View.GONE);
			this.findViewById(R.id.linear_success).setVisibility(View.VISIBLE);
			
			amountText = (TextView)this.findViewById(R.id.tv_amount);
			dateText = (TextView)this.findViewById(R.id.tv_date);
			
			String rechargeAmount = this.getIntent().getStringExtra("rechargeAmount");
			Logger.logWarn(rechargeAmount);
			// The success panel shows rechargeAmount, not amount, with the currency text after it.
			amountText.setText(CommonUtils.centsToYuan(rechargeAmount) + getString(R.string.dollar));
			String tradeTime = this.getIntent().getStringExtra("tradeTime");
			dateText.setText(tradeTime);
			
			((Button)this.findViewById(R.id.btn_success)).setOnClickListener(
					new RechargeResultRecordListener(this));
		} else {
			needSearchResult = this.getIntent().getBooleanExtra("needSearchResult", false);
			
			if (needSearchResult) {
				AnalyticsHelper.onEvent(ClientRechargeResultActivity.this, "MEMBER_PREPAID_RECHARGE_UNKNOW");
				this.findViewById(R.id.linear_unknow).setVisibility(View.VISIBLE);
				this.findViewById(R.id.linear_failure).setVisibility(View.GONE);
				this.findViewById(R.id.linear_success).setVisibility(View.GONE);
				
				timeoutHandler = new Handler(this);
				
				String id = this.getIntent().getStringExtra("id");
				String amount = this.getIntent().getStringExtra("amount");
				String method = this.getIntent().getStringExtra("method");
				String tradeTime = this.getIntent().getStringExtra("tradeTime");
				String syssn = this.getIntent().getStringExtra("syssn");
				
				responseParams = new HashMap<String, Object>();
				
				// 发送充值请求
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("customer_id", id);
				params.put("amount", amount);
				params.put("method", method);
				params.put("syssn", syssn);
				params.put("trade_time", tradeTime);


				SimpleResultApi resultApi = new SimpleResultApi(resultHandler);
				
				ParamsRequest request = new ParamsRequest(1,
						params, "https://0.openapi2.merchant.example/membercard/v2/recharge/add", resultApi, resultApi);
				// The request is the same as the one on the process screen, and its reply goes to
				// resultHandler.
				readerManager.addRequest(request);
				
				((Button)this.findViewById(R.id.btn_refresh)).setOnClickListener(
						new RechargeResultRetryListener(this));
			} else {
				// 失败
				AnalyticsHelper.onEvent(ClientRechargeResultActivity.this, "MEMBER_PREPAID_RECHARGE_FAIL");
				this.findViewById(R.id.linear_failure).setVisibility(View.VISIBLE);
				this.findViewById(R.id.linear_success).setVisibility(View.GONE);
				this.findViewById(R.id.linear_unknow).setVisibility(View.GONE);
				
				((Button)this.findViewById(R.id.btn_failure)).setOnClickListener(
						new RechargeResultCloseListener(this));
				
				// 如果从上一页传来了错误信息，进行显示
				if(this.getIntent().getStringExtra("errorInfo") != null) {
					String tipText = this.getIntent().getStringExtra("errorInfo");
					
					TextView failedText = (TextView)this.findViewById(R.id.tv_failed_text);
					failedText.setText(tipText);
					
					// 返回1117时显示重新登录按钮
			    	String respCode = this.getIntent().getStringExtra("respCode");
			    	if (respCode != null && respCode.equals("1117")) {
						Button failedBtn = (Button)this.findViewById(R.id.btn_failure);
						failedBtn.setText(getResources().getString(R.string.relogin));
						failedBtn.setOnClickListener(new RechargeResultLogoutListener(this));
			    	}
				}
			}
		}
	}
	
	/**
	 * Starts a new copy of this screen and finishes this one. The success extras are copied from
	 * this screen's own intent.
	 */
	private void relaunchWithResult(boolean success) {
		Intent intent = new Intent();
		intent.setClass(ClientRechargeResultActivity.this,
				ClientRechargeResultActivity.class);
		
		intent.putExtra("data", customerInfo);
		
		String errorInfo = "";
		String respCode = "";
		
		if (success) {
			intent.putExtra("result", "true");
			
			String amount = ClientRechargeResultActivity.this.getIntent().getStringExtra("amount");
			String method = ClientRechargeResultActivity.this.getIntent().getStringExtra("method");
			String tradeTime = ClientRechargeResultActivity.this.getIntent().getStringExtra("tradeTime");
			String rechargeAmount = ClientRechargeResultActivity.this.getIntent().getStringExtra("rechargeAmount");
			
			intent.putExtra("rechargeAmount", rechargeAmount);
			intent.putExtra("amount", amount);
			intent.putExtra("method", method);
			intent.putExtra("tradeTime", tradeTime);
		} else {
			intent.putExtra("result", "false");
			
			// A respCode of "0000" on the failure path leaves errorInfo and respCode empty. Any
			// other respCode uses resperr if it is non-empty, otherwise the cached text for that
			// code. A missing respCode gives the network warning.
			if (responseParams.get("respCode") != null
					&& !responseParams.get("respCode").equals("0000")) {
				respCode = (String) responseParams.get("respCode");
				
				if (responseParams.get("resperr") == null 
						|| responseParams.get("resperr").equals("")) {
					errorInfo = BaseApplication.instance.getCacheValue(respCode);
				} else {
					errorInfo = (String) responseParams.get("resperr");
				}
    		} else {
    			if (responseParams.get("respCode") == null) {
    				errorInfo = getString(R.string.not_good_network);
    			}
    		}
			
			intent.putExtra("errorInfo", errorInfo);
			intent.putExtra("respCode", respCode);
		}
		
		ClientRechargeResultActivity.this.startActivity(intent);
		ClientRechargeResultActivity.this.finish();
	}
	
	/**
	 * The first call marks the search as started, shows the progress dialog and submits the work;
	 * later calls do nothing.
	 */
	static void startSearch(ClientRechargeResultActivity activity) {
		if (!activity.searchStarted) {
			activity.searchStarted = true;
			CommonUtils.showProgressDialog(activity, activity.getString(R.string.is_searching));
			AsyncExecutor.submit2(new RechargeResultDispatchRunnable(activity));
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 2: // search timed out, result is unknown
			dialog = new AlertDialog.
		    Builder(this).
		    setTitle(R.string.search_timeout_dialog_title).
		    setMessage(R.string.please_contact_qf).
		    setCancelable(false).
		    setPositiveButton(R.string.ok, 
		    		new RechargeResultDialListener(this)).
		    create();
			break;
		}
		
		return dialog;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Any pending progress dialog is dismissed before each outcome is handled.
		if(CommonUtils.progressDialog != null) {
			CommonUtils.progressDialog.dismiss();
		}
		
		switch(msg.what) {
		case 2: // result is unknown
			AnalyticsHelper.onEvent(ClientRechargeResultActivity.this, "MEMBER_PREPAID_RECHARGE_CONTACT_QF");
			// Dialog 2 cannot be cancelled, so the user must press its button to go on.
			this.showDialog(2);
			break;
		case 3: // success
			relaunchWithResult(true);
			break;
		case 4: // fail
			relaunchWithResult(false);
			break;
		}
		
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returning false without calling super skips the default back handling, so the back key
    	// does not close the result screen.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		return false;
    	}
    	
    	return super.onKeyDown(keyCode, event);
    }
}
