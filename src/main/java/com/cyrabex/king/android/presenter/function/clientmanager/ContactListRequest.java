/*
 * Turns a server reply into a Bundle and builds the query for a list request. parseResponse reads
 * the respcd and resperr fields. On code "0000" it flattens data.list into a list of string maps,
 * where the head array names the columns and the body array holds one object per row. That list is
 * stored in CacheManager, and only its key travels in the Bundle under json_cache_key for the
 * receiving handler to fetch. buildParams copies optional start and len values and adds the URL,
 * HTTP method and response flag.
 */
package com.cyrabex.king.android.presenter.function.clientmanager;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.cyrabex.king.android.network.AsyncServerRequest;
import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ContactListRequest extends AsyncServerRequest {
	
	@SuppressWarnings("unchecked")
	@Override
	protected final Bundle parseResponse(String jsonStr) {
		Bundle result = new Bundle();
		
		// A null or empty reply skips parsing and is reported as json_return -1.
		if (jsonStr != null && jsonStr.length() > 0) {			
			try {
				JSONObject object = new JSONObject(jsonStr);			
				// getString throws when respcd or resperr is absent, so such a reply lands in the
				// catch and gets json_return -1.
				String respCode = object.getString("respcd");
				String respErr = object.getString("resperr");
				String data;
				
				result.putString("respCode", respCode);
				result.putString("resperr", respErr);
				if (respCode != null && respCode.equals("0000")) {
					ArrayList<HashMap<String, Object>> listData = null;
					
					// Missing or empty data, or a list without rows, still yields json_return 1
					// but no json_cache_key.
					if (object.has("data")) {
						data = object.getString("data");
						listData = new ArrayList<HashMap<String, Object>>();
						if (data != null && !data.equals("")) {
							JSONObject dataJson = new JSONObject(data);
							if (dataJson.has("list")) {
								JSONObject listJson;
								data = dataJson.getString("list");
								if (data != null && !data.equals("")) {
									listJson = new JSONObject(data);
									String head = listJson.getString("head");
									String body = listJson.getString("body");
								    JSONArray headArray = new JSONArray(head);
								    JSONArray bodyArray = new JSONArray(body);
								    
									JSONObject item;
									HashMap<String, Object> tempMap;
									// Each body object becomes a map keyed by every head name:
									// with head ["name","mobile"] and body [{"name":"A"}] the row
									// is {name=A, mobile=""}, since optString gives "" for an
									// absent key.
									for(int i = 0; i < bodyArray.length(); i++) {
										tempMap = new HashMap<String, Object>();
										item = bodyArray.getJSONObject(i);
										for(int j = 0; j < headArray.length(); j++) {
											tempMap.put(headArray.optString(j), item.optString(headArray.optString(j)));
										}
										listData.add(tempMap);
									}
									if (listData.size() > 0) {
										// The current time in milliseconds, as a string, is the
										// cache key handed back to the caller.
										Long curTime = System.currentTimeMillis();
										CacheManager.getInstance().put(String.valueOf(curTime), listData);
										result.putString("json_cache_key", String.valueOf(curTime));

										Logger.logWarn("解析后的list = " + listData.toString());
									}
								}
							}
						}
					}
					// Both the "0000" branch and any other code set json_return 1, so readers tell
					// them apart by respCode.
					result.putInt("json_return", 1);
				} else {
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
	protected final Map<String, Object> buildParams(Bundle paramsBundle) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		
		String request_url = "";
		String http_method = "get";
        int setResponse = 1;
		
		try {
			// Start and len go into the query only when the caller supplied them.
			if (paramsBundle.containsKey("start")) {
				params.put("start", paramsBundle.getInt("start"));
			}
			if (paramsBundle.containsKey("len")) {
				params.put("len", paramsBundle.getInt("len"));
			}
			request_url = "https://0.openapi2.merchant.example/membercard/v2/sms/list";
			
			params.put("request_url", request_url);
			params.put("http_method", http_method);
			params.put("response", setResponse);
		} catch (Exception e) {
			Logger.logException(e);
			// If reading the bundle throws, the map carries response 7 instead of 1 and lacks the
			// URL and method.
			params.put("response", 7);
		}
		
		return params;
	}

}
