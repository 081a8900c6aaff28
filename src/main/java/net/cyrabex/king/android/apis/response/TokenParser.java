/*
 * Requests an access token and parses it. buildParams passes the caller's apptype and renew values
 * with a GET to a fixed token URL. parseResponse copies respcd and resperr into the Bundle and, on
 * code "0000", the access_token from the nested data object. json_return is 1 when the reply
 * parses and -1 otherwise.
 */
package net.cyrabex.king.android.apis.response;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

import net.cyrabex.king.android.network.AsyncServerRequest;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONObject;

public final class TokenParser extends AsyncServerRequest {

	@Override
	protected final Bundle parseResponse(String jsonStr) {
		Bundle result = new Bundle();
		if (jsonStr != null && jsonStr.length() > 0) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				String v_respCode = json.getString("respcd");
				String v_respErr = json.getString("resperr");
				result.putString("respCode", v_respCode);
				result.putString("resperr", v_respErr);
				
				// A non-"0000" code still gives json_return 1 with no access_token, so the
				// receiver checks respCode or whether the token is present.
				if (v_respCode != null && v_respCode.equals("0000")) {
					// 成功获取响应数据
					if (json.has("data")) {
						String datastr = json.getString("data");
						if (datastr != null && !datastr.equals("")) {
							JSONObject data_json = new JSONObject(datastr);
							if (data_json.has("access_token")) {
								String access_token_value = data_json.getString("access_token");
								
								result.putString("access_token", access_token_value);
							}
						}
					}
					// With code "0000" but no data or no access_token, the Bundle has no token,
					// yet json_return is still 1.
					result.putInt("json_return", 1);
				} else {
					// 服务器响应错误
					result.putInt("json_return", 1);
				}

			} catch (Exception e) {
				Logger.logException(e);
				result.putInt("json_return", -1);
			}
		} else {
			result.putInt("json_return", -1);
			Logger.logInfo("jsonStr is null or jsonStr.length is 0");
		}
		return result;
	}

	
	
	@Override
	protected final Map<String, Object> buildParams(Bundle params_bundle) {
		Map<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		try {
			// Each optional value is added only if the caller supplied it; a null bundle throws
			// and yields response 7.
			if (params_bundle.containsKey("apptype")) {
				String app_type = params_bundle.getString("apptype");
				paramsMap.put("apptype", app_type);
			}
			
			if (params_bundle.containsKey("renew")) {
				String renew = params_bundle.getString("renew");
				paramsMap.put("renew", renew);
			}

			paramsMap.put("request_url", "https://0.openapi2.pay.example/app/v1/token");
			paramsMap.put("http_method", "get");
			paramsMap.put("response", 1);
		} catch (Exception e) {
			Logger.logException(e);
			paramsMap.put("response", 7);
		}
		return paramsMap;
	}
}
