/*
 * Parses one credit-info JSON reply into a Bundle for the ResponseCallback base class, which hands
 * the reply text to parseJson. The reply code and error text are copied first. Only code "0000"
 * with a non-empty data field goes further: data, its risk_data and settle_data objects, and
 * settle_data's optional period are flattened into one HashMap. That map is wrapped in a
 * one-element list and stored in CacheManager under the current millisecond time, and the key is
 * returned as "json_cache_key" so the receiver can fetch the list.
 */
package net.cyrabex.king.android.apis.response;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.http.request.ResponseCallback;
import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONObject;

public final class CreditInfoHandler extends ResponseCallback {

	public CreditInfoHandler(Handler handler) {
		super(handler);
	}

	/**
	 * Returns json_return 1 whenever respcd and resperr parse, whatever the code, and -1 on empty
	 * input or any exception, so callers must check respCode as well as json_return.
	 */
	@Override
	protected final Bundle parseJson(String jsonStr) {
		Bundle result = new Bundle();
		if (jsonStr != null && jsonStr.length() > 0) {
			try {
				JSONObject object = new JSONObject(jsonStr);
				// getString throws when respcd or resperr is missing, so such a reply ends in the
				// catch with json_return -1 and no respCode.
				String status = object.getString("respcd");
				String respErr = object.getString("resperr");
				result.putString("respCode", status);
				result.putString("resperr", respErr);
				if (status != null && status.equals("0000")) {
					if (object.has("data")) {
						String dataString = object.getString("data");
						if (dataString == null || dataString.equals("")) {
						} else {
							JSONObject dataObject = new JSONObject(dataString);
							ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
							HashMap<String, Object> comMap = new HashMap<String, Object>();
							// The top-level fee and ratio fields are optional: an absent one is
							// simply left out of the map, so readers of the cached map can get
							// null for these keys.
							if (dataObject.has("creditmaxfee")) {
								comMap.put("creditmaxfee", dataObject.getString("creditmaxfee"));
							}

							if (dataObject.has("maxfee")) {
								comMap.put("maxfee", dataObject.getString("maxfee"));
							}
							if (dataObject.has("creditratio")) {
								comMap.put("creditratio", dataObject.getString("creditratio"));
							}
							if (dataObject.has("feeratio")) {
								comMap.put("feeratio", dataObject.getString("feeratio"));
							}

							if (dataObject.has("alipayratio")) {
								comMap.put("alipayratio", dataObject.getString("alipayratio"));
							}
							if (dataObject.has("wxpayratio")) {
								comMap.put("wxpayratio", dataObject.getString("wxpayratio"));
							}

							if (dataObject.has("month_rent_fee")) {
								comMap.put("month_rent_fee", dataObject.getString("month_rent_fee"));
							}

							// Unlike the fields above, risk_data, its amount fields and
							// settle_data are required. A missing one throws, and the Bundle then
							// carries respCode and resperr together with json_return -1 and no
							// cache key.
							JSONObject riskDataObject = dataObject.getJSONObject("risk_data");
							String amtPerCredit = riskDataObject.getString("amt_per_credit");
							String monthCreditAmt = riskDataObject.getString("month_credit_amt");
							String amtPerDebit = riskDataObject.getString("amt_per_debit");
							String monthCreditRemainAmt = riskDataObject.getString("month_credit_remain_amt");
							String monthAmtCredit = riskDataObject.getString("month_credit_amt");

							comMap.put("amt_per_credit", amtPerCredit);
							comMap.put("month_amt_credit", monthCreditAmt);
							comMap.put("amt_per_debit", amtPerDebit);
							comMap.put("month_credit_remain_amt", monthCreditRemainAmt);
							comMap.put("month_amt_credit", monthAmtCredit);

							JSONObject settleDataObject = dataObject.getJSONObject("settle_data");
							if (settleDataObject.has("bankaccount")) {
								comMap.put("bankaccount", settleDataObject.getString("bankaccount"));
							}

							if (settleDataObject.has("status")) {
								comMap.put("status", settleDataObject.getString("status"));
							}
							if (settleDataObject.has("name")) {
								comMap.put("name", settleDataObject.getString("name"));
							}

							if (settleDataObject.has("payamt")) {
								comMap.put("payamt", settleDataObject.getString("payamt"));
							}

							if (settleDataObject.has("bankname")) {
								comMap.put("bankname", settleDataObject.getString("bankname"));
							}

							// The period object is flattened: its id, start and end land in the
							// same map as the settle_data fields, so they share one set of key
							// names with every other field here.
							if (settleDataObject.has("period")) {
								JSONObject periodObject = settleDataObject.getJSONObject("period");
								if (periodObject.has("id")) {
									comMap.put("id", periodObject.getString("id"));
								}

								if (periodObject.has("start")) {
									comMap.put("start", periodObject.getString("start"));
								}
								
								if (periodObject.has("end")) {
									comMap.put("end", periodObject.getString("end"));
								}
							}

							if (settleDataObject.has("paydate")) {
								comMap.put("paydate", settleDataObject.getString("paydate"));
							}

							if (settleDataObject.has("expectdate")) {
								comMap.put("expectdate", settleDataObject.getString("expectdate"));
							}

							list.add(comMap);
							// The cache key is the current time in milliseconds written as a
							// decimal string, and the receiver needs this exact string from
							// "json_cache_key" to look the list up.
							Long timestamp = System.currentTimeMillis();
							CacheManager.getInstance().put(String.valueOf(timestamp), list);
							result.putString("json_cache_key", String.valueOf(timestamp));
						}
					}

					result.putInt("json_return", 1);
				} else {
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
