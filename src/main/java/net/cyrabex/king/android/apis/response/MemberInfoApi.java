/*
 * Reads one member's profile from a reply into a flat Bundle for ResponseCallback. On code 0000
 * with a memberinfo object, each of thirteen optional fields is copied as a string under the key
 * it has in JSON. The status fields and json_return are set in every case, with -1 only when the
 * text is empty or fails to parse.
 */
package net.cyrabex.king.android.apis.response;

import android.os.Bundle;
import android.os.Handler;

import net.cyrabex.king.android.http.request.ResponseCallback;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONObject;

public final class MemberInfoApi extends ResponseCallback {

	public MemberInfoApi(Handler handler) {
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
				// A failure code still yields json_return 1 with no member fields, so callers must
				// check respCode first.
				if (respCode != null && respCode.equals("0000")) {
					if (jsonRoot.has("data")) {
						String data = jsonRoot.getString("data");
						if (data != null && !data.equals("")) {
							JSONObject jsonData = new JSONObject(data);
							if (jsonData.has("memberinfo")) {
								// memberinfo must be a JSON object; any other type throws, and
								// json_return becomes -1 while respCode and resperr stay in the
								// Bundle.
								JSONObject member = jsonData.getJSONObject("memberinfo");	
								if (member.has("id")) {
									// Fields are copied one by one, so an absent field leaves no
									// key; getString turns numbers and booleans into text, so
									// iscard and the balances arrive as strings.
									bundle.putString("id", member.getString("id"));
								}
								if (member.has("name")) {
									bundle.putString("name", member.getString("name"));
								}
								if (member.has("mobile")) {
									bundle.putString("mobile", member.getString("mobile"));
								}
								if (member.has("sex")) {
									bundle.putString("sex", member.getString("sex"));
								}
								if (member.has("big_photo_url")) {
									bundle.putString("big_photo_url", member.getString("big_photo_url"));
								}
								if (member.has("small_photo_url")) {
									bundle.putString("small_photo_url", member.getString("small_photo_url"));
								}
								if (member.has("iscard")) {
									bundle.putString("iscard", member.getString("iscard"));
								}
								if (member.has("card_balance")) {
									bundle.putString("card_balance", member.getString("card_balance"));
								}
								if (member.has("card_trade_cnt")) {
									bundle.putString("card_trade_cnt", member.getString("card_trade_cnt"));
								}								
								if (member.has("trade_total_amt")) {
									bundle.putString("trade_total_amt", member.getString("trade_total_amt"));
								}
								if (member.has("trade_total_cnt")) {
									bundle.putString("trade_total_cnt", member.getString("trade_total_cnt"));
								}
								if (member.has("birthday")) {
									bundle.putString("birthday", member.getString("birthday"));
								}
								if (member.has("note")) {
									bundle.putString("note", member.getString("note"));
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
