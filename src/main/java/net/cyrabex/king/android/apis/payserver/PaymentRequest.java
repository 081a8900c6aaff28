/*
 * Builds a payment request for business code "000000" from the shared BaseApplication.tradeInfo,
 * sends it with the trade timeout, and parses the JSON reply. The constructor copies card, PIN,
 * MAC, serial, amount, time and signature into params, adding IC fields only for IC payments, and
 * stores the URL and serialized body in requestMap. On busicd "000000" with respcd "0000",
 * parseResponse writes the returned trade details and card type back into tradeInfo and sets
 * ReaderHolder.hasIccData from the reply. On respcd "1055" it only refreshes the track data.
 */
package net.cyrabex.king.android.apis.payserver;

import android.content.Context;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentRequest extends PayServerRequest {

	public PaymentRequest(Context context, String contact) {
		super(context);
		try {
			TradeInfo ti = BaseApplication.tradeInfo;
			params.put("busicd", "000000");
			params.put("trackdata", ti.getTrackdata());
			params.put("cardpin", ti.getCardpin());
			params.put("mac", ti.getMac());
			params.put("clisn", ti.getClisn());
			params.put("txamt", ti.getTxamt());
			params.put("txdtm", ti.getTxdtm());
			params.put("signature", ti.getSignature());
			params.put("contact", contact);

			// The IC keys are added only for IC payments and are otherwise absent from the body.
			if (ti.isIcPayment()) {
				params.put("cardseqnum", ti.getCardSeqNum());
				params.put("iccdata", ti.getIccData());
				params.put("icccondcode", ti.getIcccondcode());
			}

			String cliTm = CommonUtils.getTimeWithOffset();
			params.put("clitm", cliTm);

			this.requestMap.put("url", BaseApplication.apiBaseUrl + "/trade/payment2");

			this.appendTraceParams();
			// The body string is taken after appendTraceParams, so any put made after this point
			// is not sent.
			this.requestMap.put("data", params.toString());
			this.requestMode = 1;

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final HashMap<String, Object> parseResponse() {
		HashMap<String, Object> resultMap = new HashMap<String, Object>();

		// Defaults are error=true and timeout=false; only full success clears error and only an
		// invalid response sets timeout.
		resultMap.put("error", true);
		resultMap.put("timeout", false);

		response = sendRequest(0,
				BaseApplication.tradeTimeout);

		if (isValidResponse(response)) {
			try {
				JSONObject result = new JSONObject(response);

				busiCode = result.getString("busicd");
				respCode = result.getString("respcd");

				// Unlike the other trade requests, a missing resperr prints a stack trace here,
				// but parsing continues.
				try {
					resultMap.put("resperr", result.getString("resperr"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				resultMap.put("respCode", respCode);
				if (result.has("resperr")) {
					resultMap.put("resperr", result.getString("resperr"));
				}

				// busicd and respcd are compared ignoring case, and both must match for the
				// success branch.
				if (busiCode.equalsIgnoreCase("000000")
						&& respCode.equalsIgnoreCase("0000")) {

					JSONArray array = result.getJSONArray("lnglat");

					// lnglat must contain at least two strings; ["116.3","39.9"] yields
					// "116.3,39.9".
					String str = (String) array.get(0) + "," + (String) array.get(1);

					Logger.logDebug(str);

					txAmount = result.getString("txamt");
					spare4 = result.getString("cardtp");
					merchantName = result.getString("mchntnm");
					channelUserName = result.getString("chnlusernm");
					userId = result.getString("userid");
					terminalId = result.getString("terminalid");

					issuerBank = result.getString("issuerbank");
					sysSerialNo = result.getString("syssn");
					cardExpire = result.getString("cardexpire");
					origClisn = result.getString("clisn");
					origBusiCode = result.getString("busicd");

					origTxDtm = result.getString("txdtm");
					channelSerialNo = result.getString("chnlsn");

					resultMap.put("syssn", sysSerialNo);
					resultMap.put("card", result.getString("trackdata"));
					resultMap.put("location", str);

					resultMap.put("errorMsg", result.getString("respcd")
							+ result.getString("respmsg"));

					// info refers to the shared tradeInfo, so these setters change it in place.
					TradeInfo info = BaseApplication.tradeInfo;
					info.setTxamt(txAmount);
					info.setMchntnm(merchantName);
					info.setChnlusernm(channelUserName);
					info.setSyssn(sysSerialNo);
					info.setUserid(userId);
					info.setTermid(terminalId);
					info.setIssuebank(issuerBank);
					info.setCardexpire(cardExpire);
					info.setOrigclisn(origClisn);
					info.setOrigbusicd(origBusiCode);
					info.setOrigdtm(origTxDtm);
					info.setTrackdata(result.getString("trackdata"));
					info.setChnlsn(channelSerialNo);
					info.setCardTp(spare4);
					BaseApplication.tradeInfo = info;

					authId = result.getString("authid");

					if (authId != null) {
						resultMap.put("auth", authId);
					}

					// hasIccData follows the reply: true with iccdata stored, or false with the
					// trade's ICC data set to null.
					if (result.has("iccdata")) {
						resultMap.put("iccdata", result.getString("iccdata"));
						BaseApplication.tradeInfo.setIccData(result.getString("iccdata"));
						ReaderHolder.hasIccData = true;
					} else {
						BaseApplication.tradeInfo.setIccData(null);
						ReaderHolder.hasIccData = false;
					}

					// error becomes false only after all the required fields above were read
					// without an exception.
					resultMap.put("error", false);
				} else if (respCode.equals("1055")) {
					if (result.has("trackdata")) {
						BaseApplication.tradeInfo.setTrackdata(result
								.getString("trackdata"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			resultMap.put("timeout", true);
		}

		return resultMap;
	}
}
