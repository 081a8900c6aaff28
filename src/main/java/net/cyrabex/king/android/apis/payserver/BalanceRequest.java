/*
 * Builds and sends a balance inquiry for the card held in the shared BaseApplication.tradeInfo, on
 * top of the common device and user fields that PayServerRequest sets. The constructor only fills
 * params and requestMap. parseBalanceResponse performs the blocking sendRequest and then reads the
 * reply. On success the returned amount and track data are written back into the same shared
 * tradeInfo, so callers can read the balance from that object or from the returned map.
 */
package net.cyrabex.king.android.apis.payserver;

import android.content.Context;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

//余额查询
public final class BalanceRequest extends PayServerRequest {

	/**
	 * 构造函数
	 */
	public BalanceRequest(Context ctx) {
		super(ctx);

		try {
			TradeInfo tradeInfo = BaseApplication.tradeInfo;
			params.put("busicd", "300000")
					.put("trackdata", tradeInfo.getTrackdata())
					.put("cardpin", tradeInfo.getCardpin())
					.put("mac", tradeInfo.getMac())
					.put("clisn", tradeInfo.getClisn())
					.put("txdtm", tradeInfo.getTxdtm());
			params.put("clitm",CommonUtils.getTimeWithOffset());
			// For IC card payments each chip field is added only when it is present, so a magnetic
			// stripe read sends none of them.
			if(tradeInfo.isIcPayment()){

				if(tradeInfo.getIccData()!=null){
					params.put("iccdata", tradeInfo.getIccData());
					Logger.logDebug("tradeInfo.getIccData()"+tradeInfo.getIccData());
				}


				if(tradeInfo.getIcccondcode()!=null){
					params.put("icccondcode", tradeInfo.getIcccondcode());
				}

				if(tradeInfo.getCardSeqNum()!=null){
					params.put("cardseqnum", tradeInfo.getCardSeqNum());
				}
			}

			requestMap.put("url", BaseApplication.apiBaseUrl+ "/trade/balance");
			requestMap.put("data", params.toString());
			// RequestThread hands requestMode and the url/data pair in requestMap to the network
			// guard, so all three must be set before parseBalanceResponse runs.
			requestMode = 1;

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final HashMap<String, Object> parseBalanceResponse() {
		HashMap<String, Object> result = new HashMap<String, Object>();
		// The defaults mean failure. error stays true unless both codes match, and timeout becomes
		// true only when sendRequest returns the literal "timeout" sentinel.
		result.put("error", true);
		result.put("timeout", false);

		response = sendRequest(1,BaseApplication.requestTimeout);
		if (PayServerRequest.isValidResponse(response)) {
			try {
				JSONObject root = new JSONObject(response);
				busiCode = root.getString("busicd");
				respCode = root.getString("respcd");
				result.put("respCode", respCode);
				try {
					result.put("resperr", root.getString("resperr"));
				} catch (Exception e) {
				}

				// Success needs both the echoed business code 300000 and response code 0000; any
				// other pair returns error true with respCode set for the caller.
				if (busiCode.equalsIgnoreCase("300000")
						&& respCode.equalsIgnoreCase("0000")) {
					txAmount = root.getString("txamt");
					result.put("errorMsg", root.getString("respcd") + root.getString("respmsg"));

					TradeInfo tradeInfo = BaseApplication.tradeInfo;
					tradeInfo.setTxamt(txAmount);
					tradeInfo.setTrackdata(root.getString("trackdata"));
					BaseApplication.tradeInfo = tradeInfo;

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
