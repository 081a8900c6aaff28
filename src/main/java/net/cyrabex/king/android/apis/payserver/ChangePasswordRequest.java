/*
 * Sends a login password change for the current user and reports the outcome as a result map. The
 * constructor packs the old and new passwords into params and the endpoint into requestMap.
 * parseChangePassResponse then blocks in sendRequest for up to 50 seconds and checks for the
 * echoed business code 170700 with response code 0000.
 */
package net.cyrabex.king.android.apis.payserver;

import android.content.Context;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

//更改登录密码
public final class ChangePasswordRequest extends PayServerRequest {
	/**
	 * 构造函数
	 */
	public ChangePasswordRequest(Context ctx, String oldPass, String newPass) {
		super(ctx);

		try {
			params.put("busicd", "170700")
					.put("userid",
							BaseApplication.instance.userInfo.getUserId())
					.put("oldpass", oldPass).put("newpass", newPass);
			params.put("clitm",CommonUtils.getTimeWithOffset());
			requestMap.put("url", BaseApplication.apiBaseUrl+ "/manage/changepass");
			requestMap.put("data", params.toString());
			requestMode = 1;

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final HashMap<String, Object> parseChangePassResponse() {
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("error", true);
		result.put("timeout", false);

		// sendRequest cannot return null, because its result starts as "timeout" and is only
		// replaced by a non-null reply, so this String copy always has input.
		response = new String(sendRequest(2, 50));
		if (PayServerRequest.isValidResponse(response)) {
			try {
				JSONObject root = new JSONObject(response);
				busiCode = root.getString("busicd");
				respCode = root.getString("respcd");
				result.put("respCode", respCode);
				try {
					result.put("resperr", root.getString("resperr"));
				} catch (Exception e) {
				}
				// usercd is read before the success check, so a reply without it throws, is
				// logged, and leaves error true even when the codes match.
				userCode = root.getString("usercd");

				if (busiCode
						.equalsIgnoreCase("170700")
						&& respCode.equalsIgnoreCase("0000")) {
					userCode = root.getString("usercd");
					result.put("userCode", userCode);
					result.put("error", false);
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
