/*
 * Sends a card-to-card transfer built from BaseApplication.tradeInfo and, on approval, stores the
 * server's trade details back into that object. The constructor fills params with card, PIN,
 * amount, signature, both cardholder names, the receiving card, the customer type and account, and
 * contact, plus IC fields for IC payments. It then serializes them into requestMap. parseResponse
 * sends the request and returns error, timeout, respCode and optional resperr. On approval it also
 * returns syssn, card, a "longitude,latitude" style location string and, when read, auth.
 */
package net.cyrabex.king.android.apis.payserver;

import android.content.Context;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ToCard extends PayServerRequest {

    public ToCard(Context context) {
        super(context);
        try {
            TradeInfo tradeInfo = BaseApplication.tradeInfo;
            // custmrtp is always "01", custmracnt carries the sender's ID card value, and contact
            // carries the phone number. Null values drop their keys under Android's
            // JSONObject.put.
            params.put("busicd", "420000")
                    .put("trackdata", tradeInfo.getTrackdata())
                    .put("cardpin", tradeInfo.getCardpin())
                    .put("mac", tradeInfo.getMac())
                    .put("clisn", tradeInfo.getClisn())
                    .put("txamt", tradeInfo.getTxamt())
                    .put("txdtm", tradeInfo.getTxdtm())
                    .put("signature", tradeInfo.getSignature())
                    .put("outcardnm", tradeInfo.getOutcardnm())
                    .put("incardnm", tradeInfo.getIndcardnm())
                    .put("incardcd", tradeInfo.getIncardcd())
                    .put("custmrtp", "01")
                    .put("custmracnt", tradeInfo.getTrsSenderIdCard())
                    .put("contact", tradeInfo.getPhoneNumber());

            params.put("clitm", net.cyrabex.king.android.util.CommonUtils.getTimeWithOffset());
            // fields for IC payment
            net.cyrabex.king.android.util.Logger.logWarnTag("ic", "tradeInfo.isIcPayment() = :" + tradeInfo.isIcPayment());
            if (tradeInfo.isIcPayment()) {
                net.cyrabex.king.android.util.Logger.logWarnTag("ic", "cardseqnum:" + tradeInfo.getCardSeqNum());
                net.cyrabex.king.android.util.Logger.logWarnTag("ic", "iccdata:" + tradeInfo.getIccData());
                net.cyrabex.king.android.util.Logger.logWarnTag("ic", "icccondcode:" + tradeInfo.getIcccondcode());
                // The three IC keys are added only when isIcPayment is true.
                params.put("cardseqnum", tradeInfo.getCardSeqNum());
                params.put("iccdata", tradeInfo.getIccData());
                params.put("icccondcode", tradeInfo.getIcccondcode());
            }

            requestMap.put("url", BaseApplication.apiBaseUrl + "/trade/tocard");
            // params becomes the body here, after the clitm and IC puts.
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
        // The first argument is 0 and the timeout comes from tradeTimeout, as for the other card
        // trades.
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

                // Approval needs the echoed 420000 and respcd 0000. Anything else returns error
                // true with respCode.
                if (busiCode.equalsIgnoreCase("420000")
                        && respCode.equalsIgnoreCase("0000")) { // card payment successed
                    // The reply must hold an lnglat array. If it is missing or has fewer than two
                    // elements, a throw lands in the catch with error true.
                    JSONArray lanagdlt = data.getJSONArray("lnglat");
                    // Both elements are cast to String, so they must be JSON strings:
                    // ["121.47","31.23"] gives "121.47,31.23". A numeric element throws
                    // ClassCastException, which the outer catch absorbs.
                    String location = (String) lanagdlt.get(0) + "," + (String) lanagdlt.get(1);
                    net.cyrabex.king.android.util.Logger.logDebug(location);
                    // These reads and the trackdata read for the result all run before the
                    // setters. A missing key throws before tradeInfo changes.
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
                    result.put("location", location);
                    // tradeInfo is the shared object itself, so each setter updates
                    // BaseApplication.tradeInfo directly.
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
                    tradeInfo.setTrackdata(data.getString("trackdata"));
                    tradeInfo.setChnlsn(channelSerialNo);
                    BaseApplication.tradeInfo = tradeInfo;

                    // authid is read after the setters, so a reply without it leaves tradeInfo
                    // updated but returns error true and no auth.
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
            // A reply rejected by isValidResponse sets timeout. respCode is not added in that
            // case.
            result.put("timeout", true);
        }

        return result;
    }
}
