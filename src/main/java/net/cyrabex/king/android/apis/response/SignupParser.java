/*
 * Requests a signup verification code for a mobile number and parses the reply. buildParams sends
 * mobile and type signup by HttpsPost to BaseApplication's sendMobileCodeUrl. parseResponse
 * returns the server's msg as resultStr and its ret flag as right.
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

public final class SignupParser extends AsyncServerRequest {

	@Override
	protected final Bundle parseResponse(String response_ret) {
		Bundle result_bundle = new Bundle();
		if (response_ret != null && response_ret.length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(response_ret);
				String ret_msg = jsonObject.getString("msg");
				Logger.logInfo("jsonStr ,msg is :" + response_ret + " "+ret_msg);
				result_bundle.putString("resultStr", ret_msg);
				// json_return 1 only says the reply parsed; whether signup succeeded is carried by
				// right.
				result_bundle.putBoolean("right", jsonObject.getBoolean("ret"));
				result_bundle.putInt("json_return", 1);
			} catch (JSONException e) {
				// A missing msg or ret key throws above and ends here with json_return -1.
				result_bundle.putInt("json_return", -1);
			}

		} else {
			result_bundle.putInt("json_return", -1);
			Logger.logInfo("jsonStr is null or jsonStr.length is 0");
		}
		return result_bundle;
	}

	@Override
	protected final Map<String, Object> buildParams(Bundle params_bundle) {
		Map<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		try {
			// A null params_bundle throws at containsKey and is caught below, giving response 7.
			if (params_bundle.containsKey("mobile")) {
				String mobile = params_bundle.getString("mobile");
				paramsMap.put("mobile", mobile);
			}
			paramsMap.put("type", "signup");
			paramsMap.put("request_url",BaseApplication.instance.sendMobileCodeUrl );
			paramsMap.put("http_method", "HttpsPost");
			paramsMap.put("response", 1);
		} catch (Exception ex) {
			Logger.logException(ex);
			paramsMap.put("response", 7);
		}
		return paramsMap;
	}

}
