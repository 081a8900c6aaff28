/*
 * Turns the SMS template list reply into a Bundle, copying respcd into respCode and resperr into
 * resperr, adding the column-mapped template_list only for code 0000 with data present, and
 * setting json_return to 1 on success or -1 on empty input or any parse failure.
 */
package net.cyrabex.king.android.apis.response;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.http.request.ResponseCallback;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Returns the SMS templates as a Serializable list of string maps (id, title, tag, content,
 * createtime, modifytime) under template_list.
 */
public final class TemplateListHandler extends ResponseCallback {

	public TemplateListHandler(Handler handler) {
		super(handler);
	}

	@Override
	protected final Bundle parseJson(String jsonStr) {
		Bundle bundle = new Bundle();
		// Null or empty text never reaches JSONObject and yields only json_return -1.
		if (jsonStr != null && jsonStr.length() > 0) {
			try {
				JSONObject jsonRoot = new JSONObject(jsonStr);
				String respCode = jsonRoot.getString("respcd");
				bundle.putString("respCode", respCode);
				bundle.putString("resperr", jsonRoot.getString("resperr"));
				// A code other than 0000 still gives json_return 1 with no list, so callers must
				// check respCode.
				if ("0000".equals(respCode) && jsonRoot.has("data")) {
					JSONObject listData = jsonRoot.getJSONObject("data").getJSONObject("template_list");
					// each row of "body" holds its values in the column order given by "head"
					JSONArray headArray = listData.getJSONArray("head");
					JSONArray bodyArray = listData.getJSONArray("body");
					ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < bodyArray.length(); i++) {
						JSONArray row = bodyArray.getJSONArray(i);
						HashMap<String, String> map = new HashMap<String, String>();
						for (int j = 0; j < headArray.length(); j++) {
							// optString gives an empty string for a missing cell, so head [id,
							// title] with row [7] yields {id=7, title=}.
							map.put(headArray.optString(j), row.optString(j));
						}
						dataList.add(map);
					}
					bundle.putSerializable("template_list", dataList);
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
