/*
 * Sends a mobile number and a verification code to be checked, and reads the reply. buildParams
 * returns the whole request as one map: the fields, the full URL, the HTTP method and a status
 * under response. parseResponse turns the reply JSON into a Bundle holding respCode, resperr and
 * json_return.
 */
package net.cyrabex.king.android.apis.response;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.network.AsyncServerRequest;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验注册短信验证码（mobile, code），应答中只有 respCode 和 resperr
 */
public final class VerifyCodeRequest extends AsyncServerRequest {

	@Override
	protected final Bundle parseResponse(String jsonStr) {
		Bundle bundle = new Bundle();
		if (jsonStr != null && jsonStr.length() > 0) {
			try {
				JSONObject jsonRoot = new JSONObject(jsonStr);
				bundle.putString("respCode", jsonRoot.getString("respcd"));
				bundle.putString("resperr", jsonRoot.getString("resperr"));
				// json_return 1 only says that the reply parsed and had both fields; whether the
				// code was accepted is in respCode.
				bundle.putInt("json_return", 1);
			} catch (JSONException e) {
				// Malformed JSON or a missing respcd or resperr gives -1 without logging, unlike
				// the empty-input branch below.
				bundle.putInt("json_return", -1);
			}
		} else {
			bundle.putInt("json_return", -1);
			Logger.logInfo("jsonStr is null or jsonStr.length is 0");
		}
		return bundle;
	}

	@Override
	protected final Map<String, Object> buildParams(Bundle data) {
		// LinkedHashMap keeps the entries in the order they are put.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		try {
			params.put("mobile", data.getString("mobile"));
			params.put("code", data.getString("code"));
			params.put("request_url", BaseApplication.instance.openApiBaseUrl + "util/v1/checkcode");
			params.put("http_method", "post");
			// response 1 marks a complete parameter set.
			params.put("response", 1);
		} catch (Exception e) {
			Logger.logException(e);
			// A failure such as a null data bundle sets response to 7; entries put before the
			// failure stay in the map.
			params.put("response", 7);
		}
		return params;
	}
}
