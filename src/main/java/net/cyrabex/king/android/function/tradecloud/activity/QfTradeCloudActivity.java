/*
 * Takes an order number and an amount in cents from another app's Intent, then logs in with the
 * stored account. The chain runs through resultHandler messages: 5 records the merchant data, 3
 * starts initialization, and 4 fills the shared trade info and opens the card reader. Login and
 * init callbacks arrive off the main thread and are reposted to resultHandler before
 * TradeCloudLoginCallback and TradeCloudInitCallback run. The screen registers itself as
 * ReaderHolder.tradeCloudCallback, so CallbackResultSender can finish it with the result.
 */
package net.cyrabex.king.android.function.tradecloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.HashMap;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.ReaderActivity;
import net.cyrabex.king.android.apis.response.RecordListParser;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.InitCallback;
import net.cyrabex.king.android.util.MapCallback;

/**
 * 订单支付（交易云）：其他应用带着订单号（orderno）和金额（amount，分）打开本界面。
 * 用保存的账号登录、初始化、查询订单，再像刷卡收款一样去刷卡器收款（订单支付），
 * 结果由 CallbackResultSender 关闭本界面交回调用方；取消、登录失败、超时同样交回。
 */
public class QfTradeCloudActivity extends BaseActivity implements Handler.Callback, MapCallback, InitCallback {

	HashMap<String, Object> userInfo;
	HashMap<String, Object> orderInfo;
	String amount;
	String orderNo;
	String merchantName;
	private String sessionId;
	/**
	 * Created with the activity and passed to login and init. It both handles the numbered steps
	 * in handleMessage and runs the reposted callbacks.
	 */
	Handler resultHandler = new Handler(this);
	private final TradeCloudLoginCallback loginCallback = new TradeCloudLoginCallback(this);
	private final TradeCloudInitCallback initCallback = new TradeCloudInitCallback(this);
	private final QueryResultHandler queryHandler = new QueryResultHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 从其他应用直接进来，不经过启动页
		appRestarted = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_cloud_activity);
		orderNo = getIntent().getStringExtra("orderno");
		// amount is a string of cents. It is shown converted to yuan and later used unchanged as
		// the trade amount.
		amount = getIntent().getStringExtra("amount");
		((TextView) findViewById(R.id.tv_order)).setText(getString(R.string.tradecloud_order, orderNo,
				CommonUtils.centsToYuan(amount)));
		// Clears any earlier result, so CallbackResultSender and OrderResultSetter start from a
		// new TradeResult.
		BaseApplication.tradeResult = null;
		// Registers this screen as the one CallbackResultSender finishes. That sender clears the
		// field before finishing, so the result goes back only once.
		ReaderHolder.tradeCloudCallback = this;
		// Stays true while this screen lives and is reset in onDestroy.
		AppGlobals.isSignatureRequired = true;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userName", BaseApplication.sessionStore.getUserAccount());
		params.put("password", BaseApplication.sessionStore.getPwd());
		// Login uses the account and password saved in sessionStore. This activity receives the
		// outcome through onSuccess, onFailure and onCancel.
		BaseApplication.instance.requestLogin(this, resultHandler, params, this);
	}

	/** 登录成功后取出会话号，查询订单时带上 */
	final void extractSessionId() {
		String token = BaseApplication.instance.userToken;
		if (token != null) {
			for (String item : token.split(";")) {
				// Example: token "sessionid=ab12; path=/" splits into "sessionid=ab12" and "
				// path=/". Only the first contains sessionid, so sessionId becomes "ab12". If
				// several parts match, the last one wins. A token without it leaves sessionId
				// unchanged.
				if (item.contains("sessionid") && item.split("=").length > 1) {
					sessionId = item.split("=")[1];
				}
			}
		}
	}

	/** 查询订单的金额和商户，结果交给 QueryResultHandler */
	final void queryOrder() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", BaseApplication.sessionStore.getUserId());
		params.put("businm", "orderquery");
		params.put("out_trade_no", orderNo);
		// The order query sends the session id as qf_token, so extractSessionId has to run after
		// login and before this call.
		params.put("qf_token", sessionId);
		RecordListParser parser = new RecordListParser(queryHandler);
		readerManager.addRequest(new ParamsRequest(0, params,
				"https://api.merchant-pay.example/trade/v1/order/query", parser, parser));
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 5: // 登录成功：记下商户和已绑定的刷卡器
				BaseApplication.instance.userInfo.setUserId((String) userInfo.get("userID"));
				BaseApplication.instance.userInfo.setUserCode((String) userInfo.get("userCode"));
				BaseApplication.instance.userInfo.setMerchantName((String) userInfo.get("mchntnm"));
				BaseApplication.sessionStore.putValue("userID", (String) userInfo.get("userID"));
				BaseApplication.terminalIds = (String) userInfo.get("terminalids");
				BaseApplication.terminalIdArray = BaseApplication.terminalIds == null ? null
						: BaseApplication.terminalIds.replace("[", "").replace("]", "").replace("\"", "").split(",");
				BaseApplication.loginRequired = false;
				break;
			case 3: // 初始化，成功后查询订单
				BaseApplication.instance.initSession(this, this, resultHandler);
				break;
			case 4: // 按订单金额刷卡收款
				startActivity(new Intent(this, ReaderActivity.class).putExtra("needIconTitle", true));
				BaseApplication.tradeInfo = new TradeInfo();
				// The trade uses the order amount and number from the Intent and the merchant name
				// from the order query.
				BaseApplication.tradeInfo.setTxamt(amount);
				BaseApplication.tradeInfo.setType(1);
				BaseApplication.tradeInfo.setOrderId(orderNo);
				BaseApplication.tradeInfo.setMchntnm(merchantName);
				break;
			default:
				break;
		}
		// Every message counts as handled, including unknown codes.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the registration only if it still points here, so a newer instance that
		// registered itself is not removed.
		if (ReaderHolder.tradeCloudCallback == this) {
			ReaderHolder.tradeCloudCallback = null;
		}
		AppGlobals.isSignatureRequired = false;
	}

	// 登录和初始化在后台线程返回，交给主线程上的回调（它们会提示并关闭界面）

	@Override
	public void onSuccess(final HashMap<String, Object> map) {
		// Posting moves the callback onto resultHandler's thread, where the callbacks may touch
		// the UI and finish the screen.
		resultHandler.post(() -> loginCallback.onSuccess(map));
	}

	@Override
	public void onFailure(final HashMap<String, Object> map) {
		resultHandler.post(() -> loginCallback.onFailure(map));
	}

	@Override
	public void onCancel(final HashMap<String, Object> map) {
		resultHandler.post(() -> loginCallback.onCancel(map));
	}

	@Override
	public boolean isCancelled() {
		// Unlike the other callbacks, this one is answered directly on the calling thread without
		// a post.
		return initCallback.isCancelled();
	}

	@Override
	public void onResult(final int type, final HashMap<String, Object> map) {
		resultHandler.post(() -> initCallback.onResult(type, map));
	}

	@Override
	public void onError(final HashMap<String, Object> map) {
		resultHandler.post(() -> initCallback.onError(map));
	}

	@Override
	public void onTimeout(final HashMap<String, Object> map) {
		resultHandler.post(() -> initCallback.onTimeout(map));
	}
}
