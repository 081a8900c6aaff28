/*
 * Parses a star-rating summary reply. respcd and resperr are copied to the Bundle first. When
 * respcd is "0000" and data is present, each of star1 to star5, average, total and pageviews found
 * in data is copied as a string under the same key. json_return is 1 when the outer JSON reads,
 * and -1 for empty input or a JSONException.
 */
package net.cyrabex.king.android.apis.response;

import android.os.Bundle;
import android.os.Handler;

import net.cyrabex.king.android.http.request.ResponseCallback;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class StarRatingParser extends ResponseCallback {

	public StarRatingParser(Handler handle) {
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

				// Any other code still returns json_return 1, so the receiver has to compare
				// respCode to spot a server error.
				if (v_respCode != null && v_respCode.equals("0000")) {
					// 成功获取响应数据

					if (json.has("data")) {
						String tmpJson = json.getString("data");
						// data is fetched as text and parsed into its own JSONObject, which
						// replaces the outer one in json.
						if (tmpJson != null && !tmpJson.equals("")) {
							json = new JSONObject(tmpJson);
							// Keys absent from data are simply left out of the Bundle, so the
							// receiver must handle missing counts.
							if (json.has("star1")) {
								String star1 = json.getString("star1") != null ? json.getString("star1") : "";
								result.putString("star1", star1);
							}

							if (json.has("star2")) {
								String star2 = json.getString("star2") != null ? json.getString("star2") : "";
								result.putString("star2", star2);
							}
							if (json.has("star3")) {
								String star3 = json.getString("star3") != null ? json.getString("star3") : "";
								result.putString("star3", star3);
							}
							if (json.has("star4")) {
								String star4 = json.getString("star4") != null ? json.getString("star4") : "";
								result.putString("star4", star4);
							}

							if (json.has("star5")) {
								String star5 = json.getString("star5") != null ? json.getString("star5") : "";
								result.putString("star5", star5);
							}

							if (json.has("average")) {
								String average = json.getString("average") != null ? json.getString("average") : "";
								result.putString("average", average);
							}

							if (json.has("total")) {
								String total = json.getString("total") != null ? json.getString("total") : "";
								result.putString("total", total);
							}

							if (json.has("pageviews")) {
								String pageviews = json.getString("pageviews") != null ? json.getString("pageviews") : "";
								result.putString("pageviews", pageviews);
							}

						}
					}
					result.putInt("json_return", 1);
				} else {
					// 服务器响应错误
					result.putInt("json_return", 1);
				}

			} catch (JSONException e) {
				// Only JSONException is caught; a missing respcd or resperr lands here and gives
				// -1.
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
