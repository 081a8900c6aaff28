/*
 * Parses the shop info reply into a bundle plus a cached map. json_return is 1 whenever respcd and
 * resperr parse, even for a non-"0000" code or missing data, and then no cache key is set. It is
 * -1 for empty input or any parse error. Callers therefore need to check respCode and
 * json_cache_key, not json_return alone.
 */
package net.cyrabex.king.android.apis.response;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.cyrabex.king.android.http.request.ResponseCallback;
import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses shop/v1/get_info and hands the shop over through CacheManager under json_cache_key: a
 * one-entry list whose map holds each field of data as text, and links as a list of name-to-address
 * maps.
 */
public final class ShopInfoHandler extends ResponseCallback {

	public ShopInfoHandler(Handler handler) {
		super(handler);
	}

	@Override
	protected final Bundle parseJson(String jsonStr) {
		Bundle bundle = new Bundle();
		if (jsonStr != null && jsonStr.length() > 0) {
			try {
				JSONObject jsonRoot = new JSONObject(jsonStr);
				String respCode = jsonRoot.getString("respcd");
				bundle.putString("respCode", respCode);
				bundle.putString("resperr", jsonRoot.getString("resperr"));
				// Only a successful reply that carries a data object fills the cache.
				if (respCode.equals("0000") && jsonRoot.has("data")) {
					JSONObject data = jsonRoot.getJSONObject("data");
					HashMap<String, Object> shop = new HashMap<String, Object>();
					for (Iterator<?> keys = data.keys(); keys.hasNext();) {
						String key = (String) keys.next();
						// "links" must be an array of objects. Each object's keys are copied as
						// text, so {"name":"a","url":"b"} becomes a two-entry map.
						if (key.equals("links")) {
							ArrayList<HashMap<String, String>> links = new ArrayList<HashMap<String, String>>();
							JSONArray array = data.getJSONArray(key);
							for (int i = 0; i < array.length(); i++) {
								JSONObject link = array.getJSONObject(i);
								HashMap<String, String> map = new HashMap<String, String>();
								for (Iterator<?> names = link.keys(); names.hasNext();) {
									String name = (String) names.next();
									map.put(name, link.getString(name));
								}
								links.add(map);
							}
							shop.put(key, links);
						} else {
							// Every other field is stored as text through getString, so the number
							// 12 becomes "12", and a nested object becomes its JSON text.
							shop.put(key, data.getString(key));
						}
					}
					ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
					list.add(shop);
					// a key of its own: the fee parser's time-stamp key may fall in the same millisecond
					String key = "shop_info_" + System.nanoTime();
					CacheManager.getInstance().put(key, list);
					bundle.putString("json_cache_key", key);
				}
				bundle.putInt("json_return", 1);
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
