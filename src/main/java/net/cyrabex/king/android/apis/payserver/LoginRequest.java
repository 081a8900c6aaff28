/*
 * Sends a login request, either by token or by account and password, and turns the JSON reply into
 * a result map for the caller. Both constructors fill params with business code "170300", encpid,
 * the stored app id, an optional transfer key and a client time, then store a URL and body in
 * requestMap. The two forms differ in URL and credentials. parseResponse sends with fixed
 * arguments 2 and 30. On busicd "170300" with respcd "0000", it copies optional reply fields into
 * the map, sets AppGlobals.stepIndex, decodes the operator list through Gson and OperatorListType,
 * and calls notifyHandler. LOCK and loginFlag are public statics that this file declares but never
 * reads.
 */
package net.cyrabex.king.android.apis.payserver;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginRequest extends PayServerRequest {

	public static final Object LOCK = new Object();
	public static int loginFlag = 1;

	public LoginRequest(Context context, Handler handler, String token,
			String transferKey) {
		super(context);

		// handler is kept for notifyHandler, which parseResponse calls only after a successful
		// login.
		this.handler = handler;
		networkCheck = true;
		try {
			params.put("busicd", "170300");
			params.put("token", token);
			params.put("encpid", "123");
			params.put("appid", BaseApplication.sessionStore.getAppId());

			// A null transferKey leaves the key out of the body instead of sending an explicit
			// null.
			if (transferKey != null) {
				params.put("transfer_key", transferKey);
			}

			String cliTm = CommonUtils.getTimeWithOffset();
			params.put("clitm", cliTm);

			this.requestMap.put("url", BaseApplication.apiBaseUrl + "/manage/token_login");
			this.requestMap.put("data", params.toString());
			this.requestMode = 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Account-and-password form; counter must be non-null because equals is called on it below.
	 */
	public LoginRequest(Context context, Handler handler, String counter,
			String passwd, String transferKey) {
		super(context);

		this.handler = handler;
		networkCheck = true;
		try {
			params.put("busicd", "170300");
			params.put("useraccount", counter);
			params.put("password", passwd);
			params.put("encpid", "123");
			params.put("appid", BaseApplication.sessionStore.getAppId());

			if (transferKey != null) {
				params.put("transfer_key", transferKey);
			}

			// Terminal id and key version are sent only when counter matches the account saved in
			// sessionStore and the saved tid is not "0"; with a saved tid of "0", neither key is
			// added.
			if (counter.equals(BaseApplication.sessionStore.getUserAccount())) {
				String terminalId = BaseApplication.sessionStore.getTid();
				if (!terminalId.equals("0")) {
					params.put("terminalid", terminalId);
					params.put("key_version",
							BaseApplication.sessionStore.getKeyVersion(terminalId));
				}
			}
			String cliTm = CommonUtils.getTimeWithOffset();
			params.put("clitm", cliTm);

			this.requestMap.put("url", BaseApplication.apiBaseUrl + "/manage/login");
			this.requestMap.put("data", params.toString());
			this.requestMode = 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public final HashMap<String, Object> parseResponse() {
		HashMap<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("error", true);
		resultMap.put("timeout", false);

		// Login uses the fixed arguments 2 and 30 here instead of BaseApplication.tradeTimeout,
		// which the trade requests use.
		response = new String(sendRequest(2, 30));

		if (isValidResponse(response)) {

			try {
				JSONObject result = new JSONObject(response);
				busiCode = result.getString("busicd");
				respCode = result.getString("respcd");

				resultMap.put("respCode", respCode);

				try {
					resultMap.put("resperr", result.getString("resperr"));
				} catch (Exception e) {
				}

				// usercd must be present even on failure replies; a missing key throws into the
				// catch below and leaves error true.
				userCode = result.getString("usercd");

				if (busiCode.equalsIgnoreCase("170300")
						&& respCode.equalsIgnoreCase("0000")) {

					spare1 = result.getString("userid");
					userCode = result.getString("usercd");

					resultMap.put("userCode", userCode);
					resultMap.put("userID", spare1);

					if (result.has("qf_token")) {
						resultMap.put("qf_token", result.getString("qf_token"));
					}
					// stepIndex is assigned on both branches, so a change_pwd value from an
					// earlier login is reset to 0 when this reply omits it.
					if (result.has("change_pwd")) {
						AppGlobals.stepIndex = result.getInt("change_pwd");
					} else {
						AppGlobals.stepIndex = 0;
					}

					if (result.has("groupid")) {
						resultMap.put("groupid", result.getString("groupid"));
					}

					if (result.has("terminalids")) {
						resultMap.put("terminalids",
								result.getString("terminalids"));
					}

					if (result.has("need_update")) {
						resultMap.put("need_update",
								result.getString("need_update"));
					}
					if (result.has("date_joined")) {
						resultMap.put("date_joined",
								result.getString("date_joined"));
						Logger.logDebug("data_joined : " + result.getString("date_joined"));
					}
					if (result.has("opuid")) {
						resultMap.put("opuid", result.getString("opuid"));
					}

					Logger.logDebugTag("TAG", "!!!!!!!!!!!" + result.has("opuids"));
					// opuids is read as a JSON string and decoded by Gson into a list of string
					// maps. An empty list or a decoding failure both store null under "opuids",
					// and an absent key stores nothing.
					if (result.has("opuids")) {
						result.getString("opuids");
						Gson gson = new Gson();

						try {
							@SuppressWarnings("unchecked")
							ArrayList<HashMap<String, String>> arrayList = gson
									.fromJson(
											result.getString("opuids"),
											new OperatorListType().getType());

							Log.d("QF", "====》 取到了操作员列表！len = "
									+ arrayList.size());

							if (arrayList.size() == 0) {
								Log.d("QF", "====》 取到操作员列表,但是len为零，说明是操作员登录！");
								resultMap.put("opuids", null);
							} else {

								for (int i = 0; i < arrayList.size(); i++) {
									Log.d("QF", "-----------map[" + i + "]:"
											+ arrayList.get(i).toString());
								}
								resultMap.put("opuids", arrayList);
							}

						} catch (Exception e) {
							e.printStackTrace();
							Log.d("QF", "====》 没取到操作员列表！");
							Log.d("QF", String.valueOf(e));
							resultMap.put("opuids", null);
						}
					}

					// Only the first cardinfo entry is used; an empty array throws JSONException,
					// which ends parsing with error still true.
					if (result.has("cardinfo")) {
						JSONArray cardArray = result.getJSONArray("cardinfo");
						JSONObject cardObject = cardArray.getJSONObject(0);
						if (cardObject.has("brchbank_code"))
							resultMap.put("brchbank_code",
									cardObject.getString("brchbank_code"));

						if (cardObject.has("name"))
							resultMap.put("name", cardObject.getString("name"));

						if (cardObject.has("card"))
							resultMap.put("card", cardObject.getString("card"));
					}

					// mchntnm is optional, and a missing key is ignored.
					try {
						resultMap.put("mchntnm", result.getString("mchntnm"));
					} catch (Exception e) {
					}

					// error is cleared only after every required read has succeeded, and the
					// handler is notified only on this path.
					resultMap.put("error", false);

					notifyHandler();
				}
			} catch (JSONException e) {
				Logger.logException(e);
			}

		} else {
			resultMap.put("timeout", true);
		}
		return resultMap;
	}
}
