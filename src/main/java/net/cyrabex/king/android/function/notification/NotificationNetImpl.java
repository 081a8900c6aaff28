/*
 * Defines the notice requests on top of AsyncServerRequest. buildParams picks the endpoint from
 * its bundle, and parseResponse turns the JSON reply into a Bundle that the handlers read. The
 * reply bundle carries respCode, resperr and json_return, and also notification_list, an ArrayList
 * of NotificationItem, when the reply has data. A null request bundle selects the latest-notice
 * endpoint and a non-null one the paged list endpoint, which is how the presenter's two load
 * methods differ.
 */
package net.cyrabex.king.android.function.notification;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.cyrabex.king.android.network.AsyncServerRequest;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过服务器获取公告列表.
 *
 */
public final class NotificationNetImpl extends AsyncServerRequest {

	@Override
	protected Bundle parseResponse(String jsonStr) {
		Log.i("NotificationNetImpl中请求返回的json串", jsonStr);
		Bundle bundle = new Bundle();
		ArrayList<NotificationItem> list = new ArrayList<NotificationItem>();
		// A null or empty body gives json_return -1 with no respCode, so neither handler's "0000"
		// branch runs.
		if (jsonStr != null && jsonStr.length() > 0) {
			try {

				JSONObject jsonObject = new JSONObject(jsonStr);

				// getString throws JSONException when respcd or resperr is missing, and the catch
				// turns that into json_return -1.
				String respcd = jsonObject.getString("respcd");
				String resperr = jsonObject.getString("resperr");
				bundle.putString("respCode", respcd);
				bundle.putString("resperr", resperr);

				if (respcd != null && respcd.equals("0000")) {
					if (jsonObject.has("data")) {

						NotificationItem item = null;
						// optJSONArray returns null when data is a single object rather than an
						// array; that case is parsed below as a one-element list.
						JSONArray jsonArray = jsonObject.optJSONArray("data");
						String msg = jsonArray == null ? "null"
								: jsonArray.toString();
						Log.i("JSon串的解析", msg);

						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								item = new NotificationItem();
								JSONObject rowJsonObject = jsonArray
										.optJSONObject(i);
								item.setId(rowJsonObject.getString("id"));
								item.setContent(rowJsonObject
										.getString("content"));
								item.setDatetime(rowJsonObject
										.getString("datetime"));
								list.add(item);
							}
						} else {
							// If data is neither an array nor an object, getJSONObject throws and
							// json_return becomes -1, while respCode and resperr stay in the
							// bundle.
							JSONObject jsonObj = jsonObject.getJSONObject("data");
							item = new NotificationItem();
							item.setId(jsonObj.getString("id"));
							item.setContent(jsonObj.getString("content"));
							item.setDatetime(jsonObj.getString("datetime"));
							list.add(item);
						}
						// The list is stored only after every row has parsed, so a row that throws
						// JSONException leaves notification_list out entirely.
						bundle.putSerializable("notification_list", list);

					}
					// json_return is 1 whenever the JSON parsed, whatever respcd is, so the
					// handlers must check respCode for the outcome.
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

	@Override
	protected Map<String, Object> buildParams(Bundle bundle) {
		// LinkedHashMap keeps the parameters in insertion order.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		try {
			if (bundle == null) {
				params.put("category", "0");
				params.put("platform", "1");
				params.put("request_url", "https://openapi.example/app/v1/notice/latest");
			} else {
				// start and len are optional here, but NotificationPresenter.loadNotifications
				// always supplies both.
				if (bundle.containsKey("start")) {
					params.put("start", bundle.getString("start"));
				}
				if (bundle.containsKey("len")) {
					params.put("len", bundle.getString("len"));
				}
				params.put("category", "0");
				params.put("platform", "1");
				params.put("request_url", "https://openapi.example/app/v1/notice/list");
			}
			params.put("http_method", "get");
			params.put("response", 1);

		} catch (Exception e) {
			Logger.logException(e);
			params.put("response", 7);
		}
		return params;

	}

}
