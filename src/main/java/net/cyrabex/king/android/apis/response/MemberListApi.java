/*
 * Parses a member list reply for ResponseCallback into status fields plus a cache key. The list
 * comes as a head array of column names and a body of rows, and each row becomes a HashMap from
 * column name to string value. A non-empty list is stored in CacheManager under a key taken from
 * the current time in milliseconds, and the Bundle carries that key as json_cache_key.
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

public final class MemberListApi extends ResponseCallback {

	public MemberListApi(Handler handler) {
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
				if (respCode != null && respCode.equals("0000")) {
					if (jsonRoot.has("data")) {
						String data = jsonRoot.getString("data");
						if (data != null && !data.equals("")) {
							JSONObject jsonData = new JSONObject(data);
							if (jsonData.has("memberlist")) {
								String list = jsonData.getString("memberlist");
								if (list != null && !list.equals("")) {
									JSONObject listData = new JSONObject(list);
									String head = listData.getString("head");
									String body = listData.getString("body");
									// each row of "body" is mapped by the column names in "head"
									JSONArray headArray = new JSONArray(head);
				                    JSONArray bodyArray = new JSONArray(body);
				                    ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
				                    for (int i = 0; i < bodyArray.length(); i++) {
				                    	HashMap<String, Object> map = new HashMap<String, Object>();
				                    	JSONArray tempArray = bodyArray.getJSONArray(i);
				                    	// The loop runs over the row, not the head, so a value
				                    	// past the head's length is stored under the empty-string
				                    	// key: head ["id","name"] with row ["7","A","B"] gives
				                    	// {id=7, name=A, ""=B}. A repeated column name keeps the
				                    	// later value.
				                    	for (int j = 0; j < tempArray.length(); j++) {
				                    		map.put(headArray.optString(j), tempArray.optString(j));
				                    	}
				                    	dataList.add(map);
				                    }
				                    // An empty body caches nothing and sets no json_cache_key, so
				                    // an absent key means no members.
				                    if (dataList.size() > 0) {
				                    	Long timestamp = System.currentTimeMillis();
										CacheManager.getInstance().put(String.valueOf(timestamp), dataList);
										bundle.putString("json_cache_key", String.valueOf(timestamp));
				                    }
								}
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
