/*
 * Fetches a bank list for an optional bank and city filter. buildParams turns the caller's Bundle
 * into a GET request map for AsyncServerRequest, and parseResponse turns the reply into a Bundle
 * of status fields. When a successful reply has a records array, the parsed BankPointBean list
 * goes into CacheManager and only its key travels in the Bundle, so the receiver must fetch the
 * list from the cache with that key.
 */
package net.cyrabex.king.android.apis.response;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.cyrabex.king.android.beans.BankPointBean;
import net.cyrabex.king.android.network.AsyncServerRequest;
import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BankListApi extends AsyncServerRequest {
	
	@Override
	protected final Bundle parseResponse(String jsonStr) {
		Bundle bundle = new Bundle();
		ArrayList<BankPointBean> list = new ArrayList<BankPointBean>();
		// A null or empty reply gives json_return -1 with no respCode, so receivers must check
		// json_return before reading the status strings.
		if (jsonStr != null && jsonStr.length() > 0) {
			try {
				JSONObject jsonRoot = new JSONObject(jsonStr);
				String respCode = jsonRoot.getString("respcd");
				String respErr = jsonRoot.getString("resperr");
				bundle.putString("respCode", respCode);
				bundle.putString("resperr", respErr);
				// json_return is 1 for any well-formed reply whatever its code, so only respCode
				// being 0000 marks success.
				if (respCode != null && respCode.equals("0000")) {
					ArrayList<HashMap<String, Object>> dataList = null;
					if (jsonRoot.has("data")) {
						JSONObject jsonData = jsonRoot.getJSONObject("data");
						if (jsonData.has("records")) {
							JSONArray jsonArray = jsonData.getJSONArray("records");
							dataList = new ArrayList<HashMap<String, Object>>();
							HashMap<String, Object> map = new HashMap<String, Object>();
							BankPointBean bean = null;
							for (int i = 0; i < jsonArray.length(); i++) {									
								JSONObject obj = jsonArray.getJSONObject(i);
								// A record missing id or name, or a data value that is not an
								// object, throws; the whole reply then becomes json_return -1 and
								// records already read are dropped.
								String id = obj.getString("id");
								String name = obj.getString("name");	
								bean = new BankPointBean();
								bean.setBankNetId(id);
								bean.setPointName(name);
								list.add(bean);
							}
							map.put("orderList", list);
							dataList.add(map);
							Long timestamp = System.currentTimeMillis();
							// The cached value is a one-element list whose single map holds the
							// bean list under orderList, keyed by the current time in milliseconds
							// as decimal text.
							CacheManager.getInstance().put(String.valueOf(timestamp), dataList);
							bundle.putString("json_cache_key", String.valueOf(timestamp));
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

	@Override
	protected final Map<String, Object> buildParams(Bundle data) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		try {
			if (data.containsKey("bankid")) {
				params.put("bankid", data.getString("bankid"));
			}
			if (data.containsKey("cityid")) {
				params.put("cityid", data.getString("cityid"));
			}
			params.put("request_url", "https://openapi.example/util/v1/banklist");
			params.put("http_method", "get");
			params.put("response", 1);
		} catch (Exception e) {
			Logger.logException(e);
			// If data is null, containsKey throws and the map ends up holding only response 7,
			// with no URL or method.
			params.put("response", 7);
		}
		return params;
	}
    
}
