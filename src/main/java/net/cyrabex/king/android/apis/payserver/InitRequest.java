/*
 * Runs the startup handshake that tells the client which server to use and how its clock relates
 * to the server's. The constructor sends the reader count, the app name and an optional group id,
 * with network checking enabled. parseInitResponse waits up to 15 seconds. On code 170100 with
 * response 0000 it rewrites the global server address and API base URL, stores the clock offset,
 * and returns the update, news and retry settings as strings. Because apiBaseUrl changes here,
 * requests built afterwards target the server named in this reply.
 */
package net.cyrabex.king.android.apis.payserver;

import android.content.Context;
import android.os.Handler;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

//系统初始化
public final class InitRequest extends PayServerRequest {

	/**
	 * 构造函数
	 */
	public InitRequest(Context ctx, Handler handler) {
		super(ctx);
		this.handler = handler;
        // networkCheck enables the ping probe in sendRequest, and only a successful probe lets
        // notifyHandler post message 20 to handler.
        networkCheck = true;
		try {
			params.put("busicd", "170100")
					.put("tcount",
							Integer.toString(BaseApplication.sessionStore
									.preferences.getInt("readerCount", 0))).put("app_name", BaseApplication.appName);

			params.put("clitm",CommonUtils.getTimeWithOffset());

			if (!BaseApplication.sessionStore.getGroupId()
					.equals("")) {
				params.put("groupid",
						BaseApplication.sessionStore.getGroupId());
			}

			requestMap.put("url", BaseApplication.apiBaseUrl + "/manage/init");
			
			requestMap.put("data", params.toString());
			requestMode = 0;

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final HashMap<String, Object> parseInitResponse() {
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("error", true);
		result.put("timeout", false);

		response = sendRequest(5, 15);
		Logger.logInfo("init return: " + response);
		if (PayServerRequest.isValidResponse(response)) {
			try {
				JSONObject root = new JSONObject(response);
				busiCode = root.getString("busicd");
				respCode = root.getString("respcd");
				result.put("respCode", respCode);
				try {
					result.put("resperr", root.getString("resperr"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (busiCode.equalsIgnoreCase("170100")
						&& respCode.equalsIgnoreCase("0000")) { // 成功，不检查时间戳
					String domain = root.getString("domain");
					if(domain.contains("/v2")){
						// Everything from "/v2" onward is dropped, so "host/v2/api" becomes
						// "host", and the base URL below appends "/v2" again.
						domain = domain.substring(0, domain.indexOf("/v2"));
					}
					if (BaseApplication.isIpAddress(domain)) {
						BaseApplication.useDomain = false;
						BaseApplication.serverIp = domain;
						BaseApplication.apiBaseUrl = "https://"
								+ BaseApplication.serverIp + "/v2";
					} else {
						BaseApplication.serverDomain = domain;

						try {
							// The DNS lookup runs on the calling thread. If it fails, serverDomain
							// has already been replaced but apiBaseUrl keeps its previous value.
							BaseApplication.serverIp = InetAddress.getByName(
									BaseApplication.serverDomain)
									.getHostAddress();
							BaseApplication.apiBaseUrl = "https://"
									+ BaseApplication.serverDomain + "/v2";
						} catch (UnknownHostException e) {
							e.printStackTrace();
						}
					}

					// lastLoginTime holds the local-minus-server difference in seconds, corrected
					// by the gap between the device zone and UTC+8. getTimezoneOffset gives
					// minutes west of UTC, so a UTC+8 device yields 8 and no correction, while a
					// UTC device yields 0 and subtracts 28800 seconds. Integer division makes a
					// UTC+5:30 zone count as 5.
					BaseApplication.instance.lastLoginTime = System.currentTimeMillis() / 1000 - Long.parseLong(root.getString("timestamp"));
					
					int localOffset = new Date().getTimezoneOffset()/60*-1;//(北京时间偏移量为8)
					BaseApplication.instance.lastLoginTime+=(localOffset-8)*60*60;
					
					Logger.logDebug(root.getString("domain"));
					result.put("update", root.getString("update"));
					result.put("updateURL", root.getString("updateurl"));
					result.put("news", root.getString("news"));
					result.put("reversal_retries", root.getString("reversal_retries"));
					result.put("upload_retries", root.getString("upload_retries"));
					result.put("offline_timeout", root.getString("offline_timeout"));
					result.put("online_timeout", root.getString("online_timeout"));
					if(root.has("extend")){
						result.put("extend", root.getString("extend"));
					}
					result.put("error", false);
					notifyHandler();
				}

			} catch (JSONException e) {
				Logger.logException(e);
			}
		} else {
			result.put("timeout", true);
		}

		return result;
	}
}
