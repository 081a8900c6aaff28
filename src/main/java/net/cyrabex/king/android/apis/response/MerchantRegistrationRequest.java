/*
 * Sends the fields of an unfinished registration to the registration trace endpoint and caches the
 * record id it returns. buildParams reads the five form fields from the preferences and adds the
 * channel and request settings. parseResponse wraps the returned objectId in a list-of-maps
 * structure, stores it in CacheManager, and passes the cache key back under json_cache_key.
 */
package net.cyrabex.king.android.apis.response;

import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.cyrabex.king.android.base.ServerEndpoints;
import net.cyrabex.king.android.network.AsyncServerRequest;
import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONObject;

/**
 * 未完成的注册留下一条注册记录（ServerEndpoints.regTraceUrl）：已填写的手机号、商户信息和渠道。
 * 应答中的记录 objectId 放在缓存的 orderList 中。
 */
public final class MerchantRegistrationRequest extends AsyncServerRequest {

	/**
	 * Each name is both the preferences key that is read and the parameter name that is sent. A
	 * field never saved is sent as an empty string.
	 */
	private static final String[] FIELDS = { "mobile", "nickname", "mcc", "province", "city" };

	private SharedPreferences preferences;
	private String channel;

	public MerchantRegistrationRequest(SharedPreferences preferences, String channel) {
		this.preferences = preferences;
		this.channel = channel;
	}

	@Override
	protected final Bundle parseResponse(String jsonStr) {
		Bundle result = new Bundle();
		try {
			JSONObject root = new JSONObject(jsonStr);
			// The cached shape is a list with one map, whose "orderList" holds one record with
			// "objectId".
			ArrayList<HashMap<String, Object>> records = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> record = new HashMap<String, Object>();
			record.put("objectId", root.getString("objectId"));
			records.add(record);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("orderList", records);
			ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
			dataList.add(map);
			// The cache key is the current time in milliseconds, and the caller reads the list
			// back through json_cache_key.
			String key = String.valueOf(System.currentTimeMillis());
			CacheManager.getInstance().put(key, dataList);
			result.putString("json_cache_key", key);
			result.putInt("json_return", 1);
		} catch (Exception e) {
			Logger.logException(e);
			// A reply without objectId lands here too: json_return is -1 and no cache key is set.
			result.putInt("json_return", -1);
		}
		return result;
	}

	@Override
	protected final Map<String, Object> buildParams(Bundle bundle) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		for (String field : FIELDS) {
			params.put(field, preferences.getString(field, ""));
		}
		params.put("channel", channel);
		params.put("request_url", ServerEndpoints.regTraceUrl);
		params.put("http_method", "FXPOST");
		params.put("response", 1);
		return params;
	}
}
