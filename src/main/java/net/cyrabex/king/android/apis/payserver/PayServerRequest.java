/*
 * Base for every pay server call. The constructor fills params with device, user, currency,
 * location and network fields; each subclass then adds its own keys, stores url and data in
 * requestMap and sets requestMode. sendRequest starts a RequestThread that passes requestMap to
 * NetworkGuard, then polls every 200 ms until that thread sets finished or the timeout elapses. It
 * returns either the reply or the string "timeout". While polling it can launch PingTask, which
 * reports back through pingDone and pingSuccess, and subclasses copy the parsed reply into the
 * public return fields.
 */
package net.cyrabex.king.android.apis.payserver;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.network.NetworkGuard;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PayServerRequest {

	public Handler handler;
	public boolean networkCheck;
	public JSONObject params = new JSONObject();
	public String response = "{}";
	/**
	 * finished and result are written by RequestThread and read by the polling loop in
	 * sendRequest, so they are volatile.
	 */
	private volatile Boolean finished = false;
	public HashMap<String, String> requestMap = new HashMap<String, String>();
	private NetworkGuard guard = new NetworkGuard();
	public static String currencyCode = "156";
	private volatile String result;
	public int requestMode;

	// return data
	public String respCode;
	public String busiCode;
	public String userCode;
	public String userId;
	public String merchantName;
	public String txAmount;
	public String channelUserName;
	public String signature;
	public String terminalId;
	public String channelSerialNo;
	public String issuerBank;
	public String spare1;
	public String spare2;
	public String spare3;
	public String spare4;
	public String sysSerialNo;
	public String cardExpire;
	public String origClisn;
	public String origBusiCode;
	public String origTxDtm;
	public String authId;

	/**
	 * 构造函数
	 */
	public PayServerRequest(Context ctx) {
		// Subclasses may put the same keys again (userid, terminalid, psamid); JSONObject.put
		// replaces the value, so the subclass value is the one sent. opuid falls back to "0" when
		// unset.
		try {
			// 公共参数
			params.put("userid", BaseApplication.sessionStore.getUserId())
					.put("terminalid",
							BaseApplication.sessionStore.getTid())
					.put("psamid", BaseApplication.sessionStore.getPid())
					.put("phonemodel",
							BaseApplication.sessionStore.getModel())
					.put("appver", BaseApplication.sessionStore.getAppVersion())
					.put("os", "android")
					.put("osver", BaseApplication.sessionStore.getOsVersion())
					.put("appid", BaseApplication.sessionStore.getAppId())
					.put("udid", BaseApplication.sessionStore.getDeviceId())
					.put("trackfmt", "01")
					.put("opuid",
							BaseApplication.instance.userInfo.getOpuid() == null ? "0"
									: BaseApplication.instance.userInfo
											.getOpuid()).put("cardpinfmt", "01")
					.put("txcurrcd", currencyCode)
					.put("lnglat", BaseApplication.getLocationArray())
					.put("network", CommonUtils.getNetworkTypeName(ctx));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 发送请求并解析响应，由子类实现
	 */
	public HashMap<String, Object> parseResponse() {
		return null;
	}

	public static boolean isValidResponse(String response) {
		// Only null or the literal "timeout" counts as invalid. A server error body still passes
		// and is judged by its codes.
		return response != null && !response.equalsIgnoreCase("timeout");
	}

	public final String sendRequest(int op, int timeout) {
		// result is reset to the "timeout" sentinel and replaced only by a non-null reply, so a
		// failed or late request returns "timeout".
		result = "timeout";
		long startTime = System.currentTimeMillis();

		new RequestThread(op).start();
		while (!finished) {
			// timeout is in seconds, so 15 allows 15000 ms. When it elapses the guard is stopped
			// and the loop exits with whatever result holds at that moment.
			if (System.currentTimeMillis() - startTime < timeout * 1000) {
				if (networkCheck
						&& (System.currentTimeMillis() - startTime >= 30 * 1000)) {
					Logger.logWarn("超过6秒");
					AsyncExecutor.submit2(new PingTask(this));
					long pingStartTime = System.currentTimeMillis();
					while (!pingDone) {
						if (System.currentTimeMillis() - pingStartTime >= 3000) {
							Logger.logWarn("ping超时");
							break;
						}
						try {
							Thread.sleep(200);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Logger.logWarn("ping结果:" + pingSuccess);
					if (pingSuccess) {
						if (finished) {
							break;
						}
						networkCheck = false;
					} else {
						if (!finished) {
							guard.stop();
							String userId = BaseApplication.sessionStore.getUserId();
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("network",CommonUtils.getNetworkTypeName(BaseApplication.instance));
							if(userId != null && !userId.equals("")){
								map.put("userId", userId);
							}
							AnalyticsHelper.onEventWithMap(BaseApplication.instance, "INIT_FAKE_NETWORK_COUNT", map);
						}
						break;
					}
				}
				try {
					Thread.sleep(200);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				guard.stop();
				break;
			}
		}

		return result;
	}

	/**
	 * 添加追踪参数
	 */
	public final void appendTraceParams() {
		// Example: with syssn "S", clisn "C" and user id "U", the url gains "?u=S-C-U". With only
		// syssn set it ends in "?u=S-", and with none of the three it is left unchanged.
		if (requestMap == null || requestMap.get("url") == null) {
			return;
		}
		boolean flag = false;
		String url = requestMap.get("url");
		if (BaseApplication.tradeInfo == null) {
			return;
		}
		url += "?u=";
		TradeInfo tradeInfo = BaseApplication.tradeInfo;

		if (tradeInfo.getSyssn() != null && !tradeInfo.getSyssn().equals("")) {
			url += tradeInfo.getSyssn() + "-";
			flag = true;
		}
		if (tradeInfo.getClisn() != null && !tradeInfo.getClisn().equals("")) {
			url += tradeInfo.getClisn() + "-";
			flag = true;
		}
		if (BaseApplication.instance.userInfo.getUserId() != null
				&& !BaseApplication.instance.userInfo.getUserId()
						.equals("")) {
			url += BaseApplication.instance.userInfo.getUserId();
			flag = true;
		}
		if (flag) {
			Logger.logInfo("put url ---------------------------" + url);
			requestMap.put("url", url);
		}
	}

	/**
	 * pingDone and pingSuccess are written by PingTask on another thread and read by the polling
	 * loop in sendRequest.
	 */
	volatile Boolean pingDone = false;
	volatile Boolean pingSuccess = false;

	/**
	 * 内部线程类
	 */
	final class RequestThread extends Thread {
		int requestType = 0;

		/**
		 * 构造函数
		 */
		public RequestThread(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public final void run() {
			try {
				String resultTmp = guard.send(requestMap, requestType,
						requestMode);
				// A null reply leaves the "timeout" sentinel, and any exception is printed and
				// likewise leaves it. finished is set in every case, so the poller stops.
				if (resultTmp != null) {
					result = resultTmp;
				}
			} catch (KeyManagementException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			finished = true;
		}
	}

	protected final void notifyHandler() {
		// Only a successful ping during sendRequest sets pingSuccess, so message 20 is sent only
		// when that probe ran and passed.
		if (pingSuccess && handler != null) {
			Logger.logWarn("sendEmptyMessage");
			handler.sendEmptyMessage(20);
		}
	}
}
