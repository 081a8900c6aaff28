/*
 * Turns a customer statistics reply into a Bundle for ResponseCallback. respCode, resperr and
 * json_return are always set, and on code 0000 the four count values are each kept as a string
 * under their JSON name.
 */
package net.cyrabex.king.android.apis.response;

import android.os.Bundle;
import android.os.Handler;

import net.cyrabex.king.android.http.request.ResponseCallback;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONObject;

public final class CustomerStatApi extends ResponseCallback {

	public CustomerStatApi(Handler handler) {
		super(handler);
	}

	@Override
	protected final Bundle parseJson(String jsonStr) {
		Bundle bundle = new Bundle();
		// Null or empty text gives -1 and a log line, with no status strings set.
		if (jsonStr != null && jsonStr.length() > 0) {
			try {
				JSONObject jsonRoot = new JSONObject(jsonStr);
				String respCode = jsonRoot.getString("respcd");
				String respErr = jsonRoot.getString("resperr");
				bundle.putString("respCode", respCode);
				bundle.putString("resperr", respErr);
				// json_return is 1 in both branches; only respCode separates success.
				if (respCode != null && respCode.equals("0000")) {
					if (jsonRoot.has("data")) {
						String data = jsonRoot.getString("data");
						if (data != null && !data.equals("")) {
							JSONObject jsonData = new JSONObject(data);
							// Counts stay strings, so a value of 12 is stored as "12" and callers
							// parse it themselves; a missing count is simply absent from the
							// Bundle.
							if (jsonData.has("total_customer_count")) {
								bundle.putString("total_customer_count", jsonData.getString("total_customer_count"));
							}
							if (jsonData.has("total_trade_count")) {
								bundle.putString("total_trade_count", jsonData.getString("total_trade_count"));
							}
							if (jsonData.has("regular_count")) {
								bundle.putString("regular_count", jsonData.getString("regular_count"));
							}
							if (jsonData.has("membercard_count")) {
								bundle.putString("membercard_count", jsonData.getString("membercard_count"));
							}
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
