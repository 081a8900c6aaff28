/*
 * Sends a recharge trade built from the card and phone data in BaseApplication.tradeInfo and, on
 * approval, copies the server's amount, merchant, channel user, serial, issuer and track data back
 * into that object. The constructor adds IC card fields only when the trade is an IC payment, then
 * serializes params into requestMap. parseResponse returns a map holding error, timeout, respCode
 * and optional resperr, and sets nothing else on success.
 */
package net.cyrabex.king.android.apis.payserver;

import android.content.Context;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class Recharge extends PayServerRequest {

    public Recharge(Context context) {
        super(context);
        try {
            TradeInfo tradeInfo = BaseApplication.tradeInfo;
            // phonenum comes from getPhoneNum. A null value drops the key, since Android's
            // JSONObject.put removes a mapping when given null.
            params.put("busicd", "500000")
                    .put("trackdata", tradeInfo.getTrackdata())
                    .put("cardpin", tradeInfo.getCardpin())
                    .put("mac", tradeInfo.getMac())
                    .put("clisn", tradeInfo.getClisn())
                    .put("txamt", tradeInfo.getTxamt())
                    .put("txdtm", tradeInfo.getTxdtm())
                    .put("phonenum", tradeInfo.getPhoneNum());

            params.put("clitm", net.cyrabex.king.android.util.CommonUtils.getTimeWithOffset());

            // fields for IC payment
            if (tradeInfo.isIcPayment()) {
                params.put("cardseqnum", tradeInfo.getCardSeqNum());
                params.put("iccdata", tradeInfo.getIccData());
                params.put("icccondcode", tradeInfo.getIcccondcode());
            }

            requestMap.put("url", BaseApplication.apiBaseUrl + "/trade/recharge");

            appendTraceParams();
            // The body is fixed here, after trace parameters and IC fields are in params.
            requestMap.put("data", params.toString());
            requestMode = 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final HashMap<String, Object> parseResponse() {
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("error", true);
        result.put("timeout", false);
        response = sendRequest(0, BaseApplication.tradeTimeout);
        if (isValidResponse(response)) {
            try {
                JSONObject data = new JSONObject(response);
                busiCode = data.getString("busicd");
                respCode = data.getString("respcd");

                try {
                    result.put("resperr", data.getString("resperr"));
                } catch (Exception e) {

                }
                result.put("respCode", this.respCode);

                // Approval means the echoed 500000 with respcd 0000. Otherwise the map keeps error
                // true.
                if (busiCode.equalsIgnoreCase("500000")
                        && respCode.equalsIgnoreCase("0000")) { // card payment successed
                    // A missing key among these five reads throws before any setter runs, and
                    // leaves tradeInfo unchanged.
                    txAmount = data.getString("txamt");
                    merchantName = data.getString("mchntnm");
                    channelUserName = data.getString("chnlusernm");
                    issuerBank = data.getString("issuerbank");
                    sysSerialNo = data.getString("syssn");

                    TradeInfo tradeInfo = BaseApplication.tradeInfo;
                    tradeInfo.setTxamt(txAmount);
                    tradeInfo.setMchntnm(merchantName);
                    tradeInfo.setChnlusernm(channelUserName);
                    tradeInfo.setSyssn(sysSerialNo);
                    tradeInfo.setIssuebank(issuerBank);
                    // trackdata is read after five setters have already run. A reply without it
                    // leaves those fields updated but returns error true.
                    tradeInfo.setTrackdata(data.getString("trackdata"));

                    BaseApplication.tradeInfo = tradeInfo;

                    // The result holds no syssn or card. Callers that need them read
                    // BaseApplication.tradeInfo.
                    result.put("error", false);
                } 
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // timeout is true only when isValidResponse rejects the reply.
            result.put("timeout", true);
        }
        return result;
    }
}
