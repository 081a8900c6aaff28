/*
 * Sends a POST bind request and reduces the reply to its status. buildParams packs up to four
 * optional Bundle values with request_url, http_method and response entries, and parseResponse
 * keeps only respCode, resperr and a json_return flag.
 */
package net.cyrabex.king.android.apis.response;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

import net.cyrabex.king.android.network.AsyncServerRequest;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONObject;

public final class BindApi extends AsyncServerRequest {
	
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
				// Any reply holding both respcd and resperr counts as parsed, even when the code
				// reports failure; a missing field throws and yields -1.
				bundle.putInt("json_return", 1);
			} catch (Exception e) {
				Logger.logException(e);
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
		// LinkedHashMap keeps the parameters in insertion order, and keys absent from data are
		// left out rather than sent empty; a null data leaves only response 7.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		try {
			if (data.containsKey("apptype")) {
				params.put("apptype", data.getString("apptype"));
			}
			if (data.containsKey("platform")) {
				params.put("platform", data.getString("platform"));
			}
			if (data.containsKey("buid")) {
				params.put("buid", data.getString("buid"));
			} 
			if (data.containsKey("bcid")) {
				params.put("bcid", data.getString("bcid"));
			}
			params.put("request_url", "https://openapi.example/app/v1/bind");
			params.put("http_method", "post");
			params.put("response", 1);
		} catch (Exception e) {
			Logger.logException(e);
			params.put("response", 7);
		}
		return params;
	}

}
