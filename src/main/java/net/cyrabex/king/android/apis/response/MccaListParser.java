/*
 * Fetches and parses the MCCA list from util/mcca/. parseResponse reads each data item's mcca_no
 * and mcca_name into ManageTypeBean objects, and saves the raw array to SharedPreferences under
 * mccaJson when it is non-empty. It caches the bean list in CacheManager under a millisecond
 * timestamp key, returned as json_cache_key. json_return is 1 on success and -1 for empty input,
 * ret false or any parse exception.
 */
package net.cyrabex.king.android.apis.response;

import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.ManageTypeBean;
import net.cyrabex.king.android.network.AsyncServerRequest;
import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MccaListParser extends AsyncServerRequest {

	/**
	 * Supplied by the caller, and only written to, under the single key mccaJson.
	 */
	private SharedPreferences preferences;

	public MccaListParser(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	@Override
	protected final Bundle parseResponse(String jsonStr) {
		Bundle result = new Bundle();
		ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
		if (jsonStr != null && jsonStr.length() > 0) {
			try {
				JSONObject str = new JSONObject(jsonStr);
				boolean ret = str.getBoolean("ret");
				if (ret) {
					JSONArray json = str.getJSONArray("data");
					ArrayList<ManageTypeBean> manageTypeBeans = new ArrayList<ManageTypeBean>();
					HashMap<String, Object> map = new HashMap<String, Object>();
					for (int i = 0; i < json.length(); i++) {
						JSONObject mcca_json = json.getJSONObject(i);
						String mcca_no = mcca_json.getString("mcca_no");
						String mcca_name = mcca_json.getString("mcca_name");
						
						ManageTypeBean manageTypeBean = new ManageTypeBean();
						manageTypeBean.setmId(mcca_no);
						manageTypeBean.setmName(mcca_name);
						
						manageTypeBeans.add(manageTypeBean);
					}
					// The whole list sits under orderList in one map, so the cached dataList has
					// one entry per response.
					map.put("orderList", manageTypeBeans);
					dataList.add(map);
					
					
					// Skipping empty arrays keeps a list saved earlier in place.
					if (manageTypeBeans.size() > 0) {
						String mccaJson = json.toString();
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("mccaJson", mccaJson);
						editor.commit();
					}

					
					// The same timestamp string keys the cache entry and is returned so the
					// receiver can fetch the list.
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

		// No request parameters are needed; the map only carries the URL, the GET method and
		// response 1, or response 7 if building fails.
		Map<String, Object> paramsMap = new LinkedHashMap<String, Object>();

		try {

			String requsetUrl = BaseApplication.instance.openApiBaseUrl
					+ "util/mcca/";

			paramsMap.put("request_url", requsetUrl);
			paramsMap.put("http_method", "get");
			paramsMap.put("response", 1);
		} catch (Exception ex) {
			Logger.logException(ex);

			paramsMap.put("response", 7);
		}

		return paramsMap;
	}
}
