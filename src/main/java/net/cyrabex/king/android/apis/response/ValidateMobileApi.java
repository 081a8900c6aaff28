/*
 * Builds a POST validation request for a mobile number and reads back only its status. buildParams
 * always adds type mobile beside the optional number, and parseResponse stores respCode, resperr
 * and json_return.
 */
package net.cyrabex.king.android.apis.response;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

import net.cyrabex.king.android.network.AsyncServerRequest;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class ValidateMobileApi extends AsyncServerRequest {
	
	@Override
	protected final Bundle parseResponse(String jsonStr) {
		Bundle bundle = new Bundle();
		if (jsonStr != null && jsonStr.length() > 0) {
			try {
				JSONObject jsonRoot = new JSONObject(jsonStr);
				String respCode = jsonRoot.getString("respcd");
				String respErr = jsonRoot.getString("resperr");
				bundle.putString("respCode", respCode);
				bundle.putString("resperr", respErr);
				bundle.putInt("json_return", 1);
			} catch (JSONException e) {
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
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		// The mobile entry is skipped when absent, so the request still goes out with type alone;
		// a null data throws and leaves only response 7 in the map.
		try {
			if (data.containsKey("mobile")) {
				params.put("mobile", data.getString("mobile"));
			}
			params.put("type", "mobile");
			params.put("request_url", "https://openapi.example/util/v1/validate");
			params.put("http_method", "post");
			params.put("response", 1);
		} catch (Exception e) {
			Logger.logException(e);
			params.put("response", 7);
		}
		return params;
	}
    
}
