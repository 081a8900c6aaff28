/*
 * Parses a photo list reply for ResponseCallback. Each entry of the photos array becomes a HashMap
 * of up to six fields, and the list goes into CacheManager under a millisecond-time key that the
 * Bundle carries as json_cache_key.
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
import org.json.JSONException;
import org.json.JSONObject;

public final class PhotoListApi extends ResponseCallback {

	public PhotoListApi(Handler handler) {
		super(handler);
	}

	@Override
	protected final Bundle parseJson(String jsonStr) {
		Bundle bundle = new Bundle();
		if (jsonStr != null && jsonStr.length() > 0) {
			// Only JSONException is caught here, so other runtime exceptions raised while parsing
			// leave this method instead of producing json_return -1.
			try {
				JSONObject jsonRoot = new JSONObject(jsonStr);
				String respCode = jsonRoot.getString("respcd");
				String respErr = jsonRoot.getString("resperr");
				bundle.putString("respCode", respCode);
				bundle.putString("resperr", respErr);
				if (respCode != null && respCode.equals("0000")) {
					ArrayList<HashMap<String, Object>> dataList = null;
					if (jsonRoot.has("data")) {
						String data = jsonRoot.getString("data");
						if (data != null && !data.equals("")) {
							JSONObject jsonData = new JSONObject(data);
							if (jsonData.has("photos")) {
								JSONArray photos = jsonData.getJSONArray("photos");
								dataList = new ArrayList<HashMap<String, Object>>();
								for (int i = 0; i < photos.length(); i++) {
									JSONObject photo = photos.getJSONObject(i);
									HashMap<String, Object> map = new HashMap<String, Object>();
									if (photo.has("userid")) {
										// get keeps each value's JSON type, so numbers and nested
										// values are stored as parsed rather than as strings; a
										// field absent from a photo is left out of its map.
										map.put("userid", photo.get("userid"));
									}
									if (photo.has("title")) {
										map.put("title", photo.get("title"));
									}
									if (photo.has("url")) {
										map.put("url", photo.get("url"));
									}
									if (photo.has("intro")) {
										map.put("intro", photo.get("intro"));
									}
									if (photo.has("status")) {
										map.put("status", photo.get("status"));
									}
									if (photo.has("create_time")) {
										map.put("create_time", photo.get("create_time"));
									}
									dataList.add(map);
								}
							}
						}
					}
					// On code 0000 the cache write and key happen every time; when data, its text
					// or photos is missing, dataList is still null and that null is what gets
					// stored under the key.
					Long timestamp = System.currentTimeMillis();
					CacheManager.getInstance().put(String.valueOf(timestamp),
							dataList);
					bundle.putString("json_cache_key", String.valueOf(timestamp));
					bundle.putInt("json_return", 1);
				} else {
					bundle.putInt("json_return", 1);
				}
			} catch (JSONException e) {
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
