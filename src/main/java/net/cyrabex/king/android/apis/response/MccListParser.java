/*
 * Fetches and parses an MCC list. buildParams forms a GET request to util/mcc/ followed by the
 * caller's num value. parseResponse turns a ret/data reply into MccBean objects and saves the raw
 * data array in SharedPreferences under "mccJson" plus the constructor flag. It also caches the
 * bean list in CacheManager under a timestamp key, which it returns as json_cache_key.
 */
package net.cyrabex.king.android.apis.response;

import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.MccBean;
import net.cyrabex.king.android.network.AsyncServerRequest;
import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MccListParser extends AsyncServerRequest {
	/**
	 * Suffix appended to "mccJson", so lists fetched for different flags are kept under separate
	 * preference keys.
	 */
	private String mccKey;
	private SharedPreferences preferences;

	public MccListParser(SharedPreferences preferences, String Flag) {
		this.preferences = preferences;
		this.mccKey = Flag;
	}

	@Override
	protected final Bundle parseResponse(String jsonStr) {
		Bundle result = new Bundle();
		ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
		if (jsonStr != null && jsonStr.length() > 0) {
			try {
				JSONObject str = new JSONObject(jsonStr);
				// getBoolean throws when ret is missing, and the catch below turns that into
				// json_return -1.
				boolean ret = str.getBoolean("ret");
				if (ret) {
					JSONArray json = str.getJSONArray("data");
					ArrayList<MccBean> mccBeans = new ArrayList<MccBean>();
					// A single map wraps the whole bean list under orderList, so on success
					// dataList always has exactly one entry, even for an empty array.
					HashMap<String, Object> map = new HashMap<String, Object>();
					for (int i = 0; i < json.length(); i++) {
						JSONObject mcc_json = json.getJSONObject(i);
						String mcc_no = mcc_json.getString("mcc_no");
						String mcc_name = mcc_json.getString("mcc_name");
						MccBean mccBean = new MccBean();
						mccBean.setNo(mcc_no);
						mccBean.setName(mcc_name);
						mccBeans.add(mccBean);
						
					}
					map.put("orderList", mccBeans);
					dataList.add(map);
					
					
					// The raw array is written even when it is empty, unlike the mcca parser,
					// which skips empty lists.
					String mccJson = json.toString();
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("mccJson" + mccKey, mccJson);
					editor.commit();

				
					
					// The current time in milliseconds, as a string, is both the cache key and the
					// value passed back so the caller can look the list up.
					Long Input_Time = System.currentTimeMillis();
					
					CacheManager.getInstance().put(String.valueOf(Input_Time), dataList);
					result.putString("json_cache_key", String.valueOf(Input_Time));
					
					result.putInt("json_return", 1);
				} else {
					result.putInt("json_return", -1);
					Logger.logInfo("jsonStr is null or jsonStr.length is 0");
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
	protected final Map<String, Object> buildParams(Bundle bundle) {

		Map<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		// Stays empty when the bundle is null or has no num, so the URL then ends at util/mcc/.
		String mcca_num = "";
		try {
			if (bundle != null) {
				if (bundle.containsKey("num")) {
					mcca_num = bundle.getString("num");

				}
			}

			String requsetUrl = BaseApplication.instance.openApiBaseUrl + "util/mcc/";

			paramsMap.put("request_url", requsetUrl + mcca_num);
			paramsMap.put("http_method", "get");
			paramsMap.put("response", 1);
		} catch (Exception ex) {
			Logger.logException(ex);

			paramsMap.put("response", 7);
		}

		return paramsMap;
	}
}
