/*
 * Parses a record list reply whose data holds a head array of column names and a body array of
 * rows. Each row becomes a map pairing head[j] with row[j]. The rows are cached in CacheManager
 * under a millisecond timestamp key, and respcd and resperr are copied to the Bundle as respCode
 * and resperr.
 */
package net.cyrabex.king.android.apis.response;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.http.request.ResponseCallback;
import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RecordListParser extends ResponseCallback {

	public RecordListParser(Handler handle) {
		super(handle);

	}

	@Override
	protected final Bundle parseJson(String jsonStr) {

		Bundle result = new Bundle();
		if (jsonStr != null && jsonStr.length() > 0) {
			try {
				JSONObject json = new JSONObject(jsonStr);

				String v_respCode       = json.getString("respcd");
				String v_respErr        = json.getString("resperr");
				result.putString("respCode", v_respCode);
				result.putString("resperr", v_respErr);
				
				// A non-"0000" code still yields json_return 1, so callers must check respCode to
				// tell a server error from success.
				if (v_respCode != null && v_respCode.equals("0000")) {
					// 成功获取响应数据
					if (json.has("data")) {
						String tmpJson = json.getString("data");
						if (tmpJson != null && !tmpJson.equals("")) {
							json = new JSONObject(tmpJson);
							String data_head = json.getString("head");
							String data_body = json.getString("body");
							JSONArray json_head = new JSONArray(data_head);
							JSONArray json_body = new JSONArray(data_body);

							ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();

							// Example: head ["no","amt"] and body [["7","12"]] give one map {no=7,
							// amt=12}.
							for (int i = 0; i < json_body.length(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								JSONArray arrayJson = json_body.getJSONArray(i);

								for (int j = 0; j < arrayJson.length(); j++) {
									String key = json_head.optString(j);
									String value = arrayJson.optString(j);
									map.put(key, value);
								}

								dataList.add(map);
							}

							// With an empty body no cache entry is made and json_cache_key is
							// absent.
							if (dataList.size() > 0) {
								Long Input_Time = System.currentTimeMillis();
								
								CacheManager.getInstance().put(String.valueOf(Input_Time), dataList);
								result.putString("json_cache_key", String.valueOf(Input_Time));
							}
						}
					}
					result.putInt("json_return", 1);
				} else {
					// 服务器响应错误
					result.putInt("json_return", 1);
				}

			} catch (Exception e) {
				// Any exception here, including a missing respcd, resperr, head or body, gives
				// json_return -1.
				e.printStackTrace();
				Logger.logException(e);
				result.putInt("json_return", -1);
			}
		} else {
			result.putInt("json_return", -1);
			Logger.logInfo("jsonStr is null or jsonStr.length is 0");
		}
		return result;
	}
}
