/*
 * Runs one membership-card recharge while an on-screen countdown ticks, then hands off to
 * ClientRechargeResultActivity. onCreate reads the customer and amounts from the intent and fixes
 * a trade time and a random syssn for this attempt. It then starts the once-a-second countdown
 * (message 1) and submits RechargeStartRunnable. Message 2 posts the recharge request, whose reply
 * goes to responseHandler. A reply, or the countdown reaching zero with resultReceived still
 * false, ends in openResultScreen, which stops the countdown, forwards the outcome and closes this
 * screen.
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
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.apis.response.SimpleResultApi;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

public class ClientRechargeProcessActivity extends BaseActivity implements Handler.Callback {
	
	public static final Object lock = new Object();
	
	private TextView statusText;
	
	private ClientData customerInfo;
	
	// 是否开始核对支付结果
	boolean needSearchResult;
	
	// 请求结果是否超时
	boolean timedOut;
	// 是否收到结果
	boolean resultReceived;
	/**
	 * Seconds still shown. It is copied from BaseApplication.countdownSeconds and lowered by one
	 * on each tick of message 1.
	 */
	private int countdownSeconds;
	
	private TextView countdownText;
	
	private String amount;
	private String rechargeAmount;
	private String method;
	/**
	 * Random identifier for this attempt. It is sent with the request and forwarded on timeout, so
	 * the result screen can resend the same trade.
	 */
	private String syssn;
	private String tradeTime;

	/**
	 * Reply fields read by openResultScreen on failure; only respCode and resperr are looked at
	 * there.
	 */
	HashMap<String, Object> responseParams;
	/**
	 * Runs on this activity's own handleMessage and drives both the countdown and the request
	 * step.
	 */
	Handler handler;
	@SuppressLint("HandlerLeak")
	private Handler responseHandler = new RechargeProcessHandler(this);
	// 后台已经退出，停止UI更新
	boolean destroyed;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.v2_trade_process_activity);
        
        // Keeps the display awake while the countdown runs.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        handler = new Handler(this);
        
        this.statusText = (TextView)findViewById(R.id.tv_reader_status);
        this.countdownText = (TextView)findViewById(R.id.tv_time);
		
        final Bundle extras = getIntent().getExtras();
        // Without extras there is no customer or amount to charge, so the screen closes before any
        // request or countdown starts.
        if (extras == null) {
        	this.finish();
        	return;
        }
        
        customerInfo = (ClientData)extras.getSerializable("data");
		amount = this.getIntent().getStringExtra("amount");
		rechargeAmount = this.getIntent().getStringExtra("rechargeAmount");
		tradeTime = CommonUtils.getTimeWithOffset();
		method = this.getIntent().getStringExtra("method");
		syssn = UUID.randomUUID().toString();
		Logger.logWarn("syssn:" + syssn);

		countdownSeconds = BaseApplication.countdownSeconds;
		
		statusText.setText(getString(R.string.trade_loading));
		// Starts the countdown; each tick re-posts itself one second later.
		handler.sendEmptyMessage(1);
		responseParams = new HashMap<String, Object>();
		AsyncExecutor.submit2(new RechargeStartRunnable(this));
	}
	
	/**
	 * Builds the hand-off intent. On failure, errorInfo is resperr if it is non-empty, otherwise
	 * the cached text for respCode; when no respCode came back at all, it is the network warning
	 * and respCode stays empty.
	 */
	final void openResultScreen(boolean success) {
		// Drops pending ticks, so the timeout branch cannot open a second result screen after this
		// one.
		handler.removeMessages(1);
		
		Intent intent = new Intent();
		intent.setClass(ClientRechargeProcessActivity.this,
				ClientRechargeResultActivity.class);
		
		intent.putExtra("data", customerInfo);
		
		String respCode = "";
		String errorInfo = "";
		if (success) {
			intent.putExtra("result", "true");
			intent.putExtra("amount", amount);
			intent.putExtra("rechargeAmount", rechargeAmount);
			intent.putExtra("method", method);
			intent.putExtra("tradeTime", tradeTime);
		} else {
			intent.putExtra("result", "false");
			
    		if (responseParams.get("respCode") != null) {
    			respCode = (String) responseParams.get("respCode");
    			
    			if (responseParams.get("resperr") == null 
    					|| responseParams.get("resperr").equals("")
    					) {
    				errorInfo = BaseApplication.instance.getCacheValue(respCode);
    			} else {
    				errorInfo = (String) responseParams.get("resperr");
    			}
    		} else {
    			errorInfo = getString(R.string.not_good_network);
    		}
    		intent.putExtra("errorInfo", errorInfo);
    		intent.putExtra("respCode", respCode);
    		
    		// Set on timeout. These extras let the result screen resend the same request with the
    		// same syssn and trade time.
    		if (needSearchResult) {
    			intent.putExtra("amount", amount);
    			intent.putExtra("rechargeAmount", rechargeAmount);
    			intent.putExtra("method", method);
    			intent.putExtra("tradeTime", tradeTime);
    			intent.putExtra("syssn", syssn);
    			intent.putExtra("id", customerInfo.getCustomerId());
    			intent.putExtra("needSearchResult", true);
    		}
		}
		
		ClientRechargeProcessActivity.this.startActivity(intent);
		
		// Finishing means the back stack never returns to a countdown that has already ended.
		ClientRechargeProcessActivity.this.finish();
	}
	
	/**
	 * Sets the flag that stops a later countdown expiry from opening the timeout screen; always
	 * returns true.
	 */
	static boolean markResultReceived(ClientRechargeProcessActivity activity) {
		activity.resultReceived = true;
		return true;
	}
	
	static boolean markNeedSearchResult(ClientRechargeProcessActivity activity) {
		activity.needSearchResult = true;
		return true;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Messages still queued after onDestroy are ignored, so no view is touched and no result
		// screen is opened.
		if (destroyed) {
			return false;
		}
		
		switch (msg.what) {
    	case 1:
    		// 开始倒计时
    		if (countdownSeconds > 0) {
    			countdownText.setText(getString(
    					R.string.reader_count_time, countdownSeconds));
    			countdownSeconds--;
    			
    			handler.sendEmptyMessageDelayed(1, 1000);
    		} else {
    			// Expiry counts only if no reply arrived. The outcome is then marked unknown, so
    			// the result screen will query again.
    			if (!resultReceived) {
    				timedOut = true;
    				needSearchResult = true;
    				// 进入超时页面
    				openResultScreen(false);
    			}
    		}
    		break;
    	case 2:
    		AppGlobals.isTradeRunning = true;
    		AppGlobals.isUpdateChecked = true;
    		// 发送充值请求
    		Map<String, Object> params = new HashMap<String, Object>();
			params.put("customer_id", customerInfo.getCustomerId());
			params.put("amount", amount);
			params.put("method", method);
			params.put("syssn", syssn);
			params.put("trade_time", tradeTime);
			
			SimpleResultApi resultApi = new SimpleResultApi(responseHandler);
			
			// The reply is parsed by SimpleResultApi and delivered to responseHandler, not to
			// handler.
			ParamsRequest request = new ParamsRequest(1,
					params, "https://0.openapi2.merchant.example/membercard/v2/recharge/add", resultApi, resultApi);
			readerManager.addRequest(request);
    		break;
    	}
		
		return false;
	}
	
	@Override
	protected void onDestroy() {
		destroyed = true;
		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returning false without calling super skips the default back handling, so the back key
    	// does not leave this screen during the trade.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		return false;
    	}
    	
    	return super.onKeyDown(keyCode, event);
    }
}
