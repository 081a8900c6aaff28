/*
 * Reduces a reply to its status for ResponseCallback, setting respCode, resperr and json_return;
 * any data content is ignored.
 */
package net.cyrabex.king.android.apis.response;

import android.os.Bundle;
import android.os.Handler;

import net.cyrabex.king.android.http.request.ResponseCallback;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONObject;

public final class SimpleResultApi extends ResponseCallback {

	public SimpleResultApi(Handler handler) {
		super(handler);
	}

	@Override
	protected final Bundle parseJson(String jsonStr) {
		Bundle bundle = new Bundle();
		// A null or empty reply gives json_return -1 and a log line; a reply missing respcd or
		// resperr throws and also gives -1.
		if (jsonStr != null && jsonStr.length() > 0) {
			try {
				JSONObject jsonRoot = new JSONObject(jsonStr);
				String respCode = jsonRoot.getString("respcd");
				String respErr = jsonRoot.getString("resperr");
				bundle.putString("respCode", respCode);
				bundle.putString("resperr", respErr);
				// Both branches set json_return 1, so respCode alone shows whether the server
				// accepted the request.
				if (respCode != null && respCode.equals("0000")) {
					if (jsonRoot.has("data")) {
						String data = jsonRoot.getString("data");
						// the data content is read but not used
						if (data != null) {
							data.equals("");
						}
					}
					bundle.putInt("json_return", 1);
				} else {
					bundle.putInt("json_return", 1);
				}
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

}
