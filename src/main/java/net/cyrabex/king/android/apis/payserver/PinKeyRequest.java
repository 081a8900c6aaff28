/*
 * Requests a PIN key for the given psam and terminal ids, replacing those two common fields from
 * PayServerRequest with the caller's values. parsePinKeyResponse blocks in sendRequest for up to
 * 50 seconds. When the reply echoes code 170900 with response 0000, it returns the key under
 * "pinkey" with error false.
 */
package net.cyrabex.king.android.apis.payserver;

import android.content.Context;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

//PinKey获取
public final class PinKeyRequest extends PayServerRequest {
	/**
	 * 构造函数
	 */
	public PinKeyRequest(Context ctx, String psamId, String terminalid) {
		super(ctx);

		try {
			params.put("busicd", "170900")
					.put("userid",
							BaseApplication.instance.userInfo.getUserId())
					.put("terminalid", terminalid).put("psamid", psamId);
			params.put("clitm",CommonUtils.getTimeWithOffset());
			requestMap.put("url", BaseApplication.apiBaseUrl +  "/manage/get_pinkey");
			requestMap.put("data", params.toString());
			requestMode = 1;

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final HashMap<String, Object> parsePinKeyResponse() {
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("error", true);
		result.put("timeout", false);

		response = sendRequest(1, 50);
		if (PayServerRequest.isValidResponse(response)) {
			try {
				JSONObject root = new JSONObject(response);
				busiCode = root.getString("busicd");
				respCode = root.getString("respcd");
				// A missing resperr is only printed, while a missing busicd, respcd or pinkey
				// throws, is logged, and leaves error true.
				result.put("respCode", respCode);
				try {
					result.put("resperr", root.getString("resperr"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (busiCode
						.equalsIgnoreCase("170900")
						&& respCode.equalsIgnoreCase("0000")) {
					result.put("pinkey", root.getString("pinkey"));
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
