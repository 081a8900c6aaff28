/*
 * Sends the follow-up IC card notice for a transaction already recorded in
 * BaseApplication.tradeInfo. The notice carries the transaction's system serial number, amount and
 * chip data, plus a client serial number one higher than the stored one. The constructor also
 * appends trace parameters to the URL. parseIcNoticeResponse only reports whether the server
 * answered with code 210000 and response 0000, and does not change tradeInfo.
 */
package net.cyrabex.king.android.apis.payserver;

import android.content.Context;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class IcNoticeRequest extends PayServerRequest {

	/**
	 * 构造函数
	 */
	public IcNoticeRequest(Context ctx) {
		super(ctx);

		try {
			// The incremented clisn is parsed as an integer, which drops leading zeros: a stored
			// "000123" is sent as "124". A null or non-numeric clisn throws NumberFormatException,
			// which the JSONException catch does not handle.
			TradeInfo tradeInfo = BaseApplication.tradeInfo;

			// clisn自增长
			int tempClisn = Integer.parseInt(tradeInfo.getClisn()) + 1;
			params.put("busicd", "210000")
					.put("syssn", tradeInfo.getSyssn())
					.put("txamt", tradeInfo.getTxamt())
					.put("clisn", String.valueOf(tempClisn))
					.put("txdtm", tradeInfo.getTxdtm())
					.put("cardseqnum", tradeInfo.getCardSeqNum())
					.put("iccdata", tradeInfo.getIccData())
		            .put("syssn", tradeInfo.getSyssn());
			params.put("icccondcode", tradeInfo.getIcccondcode());
			
			params.put("clitm",CommonUtils.getTimeWithOffset());
			
			requestMap.put("url", BaseApplication.apiBaseUrl +  "/trade/icnotice");
			// appendTraceParams reads the url already in requestMap and rewrites only that entry.
			// Its trace uses the stored clisn, not the incremented one.
			appendTraceParams(); // 添加trace参数
			requestMap.put("data", params.toString());
			requestMode = 1;

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final HashMap<String, Object> parseIcNoticeResponse() {
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("error", true);
		result.put("timeout", false);

		response = sendRequest(0, BaseApplication.requestTimeout);
		if (PayServerRequest.isValidResponse(response)) {
			try {
				JSONObject root = new JSONObject(response);
				busiCode = root.getString("busicd");
				respCode = root.getString("respcd");
				try {
					result.put("resperr", root.getString("resperr"));
				} catch (Exception e) {
				}
				result.put("respCode", respCode);
				// resperr may be written twice, by the guarded getString and by the has check,
				// with the same value.
				if (root.has("resperr")) {
					result.put("resperr", root.getString("resperr"));
				}
				if(busiCode.equalsIgnoreCase("210000") && respCode.equalsIgnoreCase("0000")){
					result.put("error", false);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			result.put("timeout", true);
		}
		return result;
	}

}
