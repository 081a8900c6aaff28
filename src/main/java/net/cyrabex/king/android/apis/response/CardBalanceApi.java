/*
 * Parses a card balance reply into a Bundle for the Handler-based ResponseCallback. The status
 * fields are always set, and on code 0000 up to four values are copied as strings under their own
 * JSON names.
 */
package net.cyrabex.king.android.apis.response;

import android.os.Bundle;
import android.os.Handler;

import net.cyrabex.king.android.http.request.ResponseCallback;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONObject;

public final class CardBalanceApi extends ResponseCallback {

	public CardBalanceApi(Handler handler) {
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
				// Non-0000 codes still return json_return 1, so callers tell failure from success
				// by respCode.
				if (respCode != null && respCode.equals("0000")) {
					if (jsonRoot.has("data")) {
						String data = jsonRoot.getString("data");
						// getString yields the data object's JSON text, which is reparsed; an
						// empty data string leaves only the status fields.
						if (data != null && !data.equals("")) {
							JSONObject jsonData = new JSONObject(data);
							// Each field is optional and copied only when present, so a reader
							// must treat an absent key as not sent; numeric JSON values arrive in
							// their string form.
							if (jsonData.has("card_balance")) {
								bundle.putString("card_balance", jsonData.getString("card_balance"));
							}
							if (jsonData.has("name")) {
								bundle.putString("name", jsonData.getString("name"));
							}
							if (jsonData.has("trade_total_amt")) {
								bundle.putString("trade_total_amt", jsonData.getString("trade_total_amt"));
							}
							if (jsonData.has("trade_total_cnt")) {
								bundle.putString("trade_total_cnt", jsonData.getString("trade_total_cnt"));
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
