/*
 * Sends a cancel of a completed pre-authorization for the trade in BaseApplication.tradeInfo and,
 * on approval, replaces that trade's details with the server's copy. The constructor builds params
 * from card data, PIN, amount, serials, original-trade fields, signature and the caller's contact,
 * then stores the serialized JSON and URL in requestMap. parseResponse sends the request, records
 * busiCode and respCode, and on approval fills the shared TradeInfo and adds syssn, card, errorMsg
 * and auth to the result.
 */
package net.cyrabex.king.android.apis.payserver;

import android.content.Context;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class PreAuthCompleteCancel extends PayServerRequest {

    public PreAuthCompleteCancel(Context context , String contact) {
        super(context);
        try {
            TradeInfo tradeInfo = BaseApplication.tradeInfo;
            // The request carries 203000. parseResponse accepts only a reply echoing the same
            // code.
            params.put("busicd", "203000")
                    .put("trackdata", tradeInfo.getTrackdata())
                    .put("cardpin", tradeInfo.getCardpin())
                    .put("txamt", tradeInfo.getTxamt())
                    .put("syssn", tradeInfo.getSyssn())
                    .put("clisn", tradeInfo.getClisn())
                    .put("txdtm", tradeInfo.getTxdtm())
                    .put("origclisn", tradeInfo.getOrigclisn())
                    .put("origbusicd", tradeInfo.getOrigbusicd())
                    .put("origdtm", tradeInfo.getOrigdtm())
                    .put("mac", tradeInfo.getMac())
                    .put("authid", tradeInfo.getAuthid())
                    .put("signature", tradeInfo.getSignature())
                    .put("contact", contact);

            params.put("clitm", net.cyrabex.king.android.util.CommonUtils.getTimeWithOffset());
            requestMap.put("url", BaseApplication.apiBaseUrl + "/trade/pauthcp_cancel");

            appendTraceParams();
            // params becomes the request body here, so puts added after this line are not sent.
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
        // The 0 first argument and tradeTimeout match the other trade requests.
        response = sendRequest(0, BaseApplication.tradeTimeout);
        if (isValidResponse(response)) {
            try {
                JSONObject data = new JSONObject(response);
                busiCode = data.getString("busicd");
                respCode = data.getString("respcd");
                // respCode is put before the approval check, so callers get it even for a refusal.
                result.put("respCode", this.respCode);

                try {
                    result.put("resperr", data.getString("resperr"));
                } catch (Exception e) {

                }

                // If either the code or respcd differs, the result stays error true with timeout
                // false.
                if (busiCode.equalsIgnoreCase("203000")
                        && respCode.equalsIgnoreCase("0000")) {
                    // These reads, the trackdata and respmsg reads below, all precede the setters.
                    // A reply missing any of them throws into the catch before tradeInfo is
                    // touched.
                    txAmount = data.getString("txamt");
                    merchantName = data.getString("mchntnm");
                    channelUserName = data.getString("chnlusernm");
                    userId = data.getString("userid");
                    terminalId = data.getString("terminalid");
                    issuerBank = data.getString("issuerbank");
                    sysSerialNo = data.getString("syssn");
                    cardExpire = data.getString("cardexpire");
                    origClisn = data.getString("clisn");
                    origBusiCode = data.getString("busicd");
                    origTxDtm = data.getString("txdtm");
                    channelSerialNo = data.getString("chnlsn");

                    result.put("syssn", sysSerialNo);
                    result.put("card", data.getString("trackdata"));
                    // errorMsg is respcd directly followed by respmsg, e.g. "0000" and "OK" give
                    // "0000OK".
                    result.put("errorMsg", data.getString("respcd") + data.getString("respmsg"));

                    TradeInfo tradeInfo = BaseApplication.tradeInfo;
                    tradeInfo.setTxamt(txAmount);
                    tradeInfo.setMchntnm(merchantName);
                    tradeInfo.setChnlusernm(channelUserName);
                    tradeInfo.setSyssn(sysSerialNo);
                    tradeInfo.setUserid(userId);
                    tradeInfo.setTermid(terminalId);
                    tradeInfo.setIssuebank(issuerBank);
                    tradeInfo.setCardexpire(cardExpire);
                    tradeInfo.setOrigclisn(origClisn);
                    tradeInfo.setOrigbusicd(origBusiCode);
                    tradeInfo.setOrigdtm(origTxDtm);
                    // trackdata was already read for the result above, so this second read cannot
                    // be the first to fail.
                    tradeInfo.setTrackdata(data.getString("trackdata"));
                    tradeInfo.setChnlsn(channelSerialNo);
                    BaseApplication.tradeInfo = tradeInfo;

                    // This is the only read after the setters. Without authid in the reply,
                    // tradeInfo keeps the new values while the result keeps error true and gets no
                    // auth.
                    authId = data.getString("authid");
                    if (authId != null) {
                        result.put("auth", authId);
                    }

                    result.put("error", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Only a reply that fails isValidResponse reaches here.
            result.put("timeout", true);
        }
        return result;
    }
}
