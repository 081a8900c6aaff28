/*
 * Parses a trade list reply where data.tradelist holds a head array of column names and a body
 * array of rows. Each body row becomes a map keyed by the head entry at the same index. A
 * non-empty list is stored in CacheManager under a millisecond timestamp key returned as
 * json_cache_key. respcd and resperr are passed through as respCode and resperr.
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

/**
 * 交易列表json数据解析
 * 
 */
public final class TradeListParser extends ResponseCallback {
	public TradeListParser(Handler handle) {
		super(handle);
	}

	@Override
	protected final Bundle parseJson(String jsonStr) {

		Bundle result = new Bundle();
		if (jsonStr != null && jsonStr.length() > 0) {
			try {
				JSONObject json = new JSONObject(jsonStr);

				String v_respCode = json.getString("respcd");
				String v_respErr = json.getString("resperr");
				result.putString("respCode", v_respCode);
				result.putString("resperr", v_respErr);

				// Only code "0000" leads to parsing; other codes return json_return 1 with just
				// the response code and message.
				if (v_respCode != null && v_respCode.equals("0000")) {
					// 成功获取响应数据
					if (json.has("data")) {
						String tmpJson = json.getString("data");
						if (tmpJson != null && !tmpJson.equals("")) {
							json = new JSONObject(tmpJson);
							if (json.has("tradelist")) {
								String data_tradelist = json.getString("tradelist");
								if (data_tradelist != null && !data_tradelist.equals("")) {

									// tradelist is itself read as text and parsed again, one level
									// below data.
									JSONObject json_tradelist = new JSONObject(data_tradelist);
									String data_head = json_tradelist.getString("head");
									String data_body = json_tradelist.getString("body");
									JSONArray json_head = new JSONArray(data_head);
									JSONArray json_body = new JSONArray(data_body);

									ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();

									for (int i = 0; i < json_body.length(); i++) {
										HashMap<String, Object> map = new HashMap<String, Object>();
										JSONArray arrayJson = json_body.getJSONArray(i);

										// Example: head ["id","amt"] with row ["9","30"] yields
										// {id=9, amt=30}; a row shorter than head leaves the later
										// columns out of its map.
										for (int j = 0; j < arrayJson.length(); j++) {
											String key = json_head.optString(j);
											String value = arrayJson.optString(j);
											map.put(key, value);
										}

										dataList.add(map);
									}

									// An empty body leaves json_cache_key unset, so its absence
									// means no rows were parsed.
									if (dataList.size() > 0) {
										Long Input_Time = System.currentTimeMillis();

										CacheManager.getInstance().put(String.valueOf(Input_Time), dataList);
										result.putString("json_cache_key", String.valueOf(Input_Time));
									}
								}
							}
						}
					}
					result.putInt("json_return", 1);
				} else {
					// 服务器响应错误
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
}
