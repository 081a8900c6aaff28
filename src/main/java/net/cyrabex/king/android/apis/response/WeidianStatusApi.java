/*
 * Reads a status number from a reply for ResponseCallback and stores it as miaoStatus beside the
 * usual status fields.
 */
package net.cyrabex.king.android.apis.response;

import android.os.Bundle;
import android.os.Handler;

import net.cyrabex.king.android.http.request.ResponseCallback;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONObject;

public final class WeidianStatusApi extends ResponseCallback {

	public WeidianStatusApi(Handler handler) {
		super(handler);
	}

	@Override
	protected final Bundle parseJson(String jsonStr) {
		Bundle bundle = new Bundle();
		if (jsonStr != null && jsonStr.length() > 0) {
			try {
				JSONObject jsonRoot = new JSONObject(jsonStr);
				String respCode = jsonRoot.getString("respcd");
				String respErr = jsonRoot.getString("resperr");
				bundle.putString("respCode", respCode);
				bundle.putString("resperr", respErr);
				// json_return is set to 1 before the data is read, so a later parse failure is
				// overwritten with -1 in the catch below.
				bundle.putInt("json_return", 1);
				if (respCode != null && respCode.equals("0000")) {
					if (jsonRoot.has("data")) {
						String data = jsonRoot.getString("data");
						if (data != null && !data.equals("")) {
							JSONObject jsonData = new JSONObject(data);
							// miaoStatus is -1 when data lacks weidian, but is absent altogether
							// when the code is not 0000 or data is missing or empty; getInt throws
							// on a non-numeric value, ending in json_return -1.
							if (jsonData.has("weidian")) {
								bundle.putInt("miaoStatus", jsonData.getInt("weidian"));
							} else {
								bundle.putInt("miaoStatus", -1);
							}
						}
					}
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
