package net.cyrabex.king.android.apis.response;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

import net.cyrabex.king.android.network.AsyncServerRequest;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONObject;

/**
 * Posts the error log (the bundle's "json", a JSON array of log entries) to the log server, which
 * keeps it as one record and answers with its objectId; json_return is 1 once that id comes back.
 */
public final class LogUploadRequest extends AsyncServerRequest {

	@Override
	protected final Bundle parseResponse(String jsonStr) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonRoot = new JSONObject(jsonStr);
			bundle.putString("objectId", jsonRoot.getString("objectId"));
			bundle.putInt("json_return", 1);
		} catch (Exception e) {
			Logger.logException(e);
			bundle.putInt("json_return", -1);
		}
		return bundle;
	}

	@Override
	protected final Map<String, Object> buildParams(Bundle data) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("json", data.getString("json"));
		params.put("request_url", "https://logs.example/1/classes/ClientLog");
		params.put("http_method", "post");
		params.put("response", 1);
		return params;
	}
}
