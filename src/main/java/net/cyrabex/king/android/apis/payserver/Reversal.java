/*
 * Sends a reversal that undoes an earlier trade and reports whether the server confirmed it. One
 * constructor takes the original trade from BaseApplication.tradeInfo, with IC fields when
 * applicable. The other takes amount, time and serial directly and fixes the original business
 * code. Both keep origBusicd so that parseResponse can check the reply refers to the same original
 * code. The result map holds error, timeout, respCode, optional resperr and, when the server
 * returns it, iccdata.
 */
package net.cyrabex.king.android.apis.payserver;

import android.content.Context;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class Reversal extends PayServerRequest {
    /**
     * Holds the original business code that was sent, so the reply is compared against it rather
     * than against tradeInfo, which may change after construction.
     */
    private String origBusicd;

    public Reversal(Context context) {
        super(context);
        try {
            TradeInfo tradeInfo = BaseApplication.tradeInfo;
            origBusicd = tradeInfo.getOrigbusicd();
            // clisn is a new serial from the seconds-of-day helper, the reversed trade's serial
            // goes in origclisn, and mac is sent empty.
            params.put("busicd", "040000")
                    .put("clisn", net.cyrabex.king.android.util.CommonUtils.padToSixDigits(net.cyrabex.king.android.util.CommonUtils.getSecondsOfDay()))
                    .put("origclisn", tradeInfo.getOrigclisn())
                    .put("origbusicd", origBusicd)
                    .put("origdtm", tradeInfo.getOrigdtm())
                    .put("txamt", tradeInfo.getTxamt())
                    .put("txdtm", net.cyrabex.king.android.util.CommonUtils.getTimeWithOffset())
                    .put("mac", "");

            // fields for IC payment
            if (tradeInfo.isIcPayment()) {
                params.put("cardseqnum", tradeInfo.getCardSeqNum());
                params.put("iccdata", tradeInfo.getIccData());
                params.put("icccondcode", tradeInfo.getIcccondcode());
            }

            params.put("clitm", net.cyrabex.king.android.util.CommonUtils.getTimeWithOffset());
            requestMap.put("url", BaseApplication.apiBaseUrl + "/trade/reversal");
            appendTraceParams();
            requestMap.put("data", params.toString());
            requestMode = 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when no TradeInfo describes the trade. The caller supplies amount, original time and
     * original serial, and origBusicd is fixed at 000000, which the reply's origbusicd must then
     * match.
     */
    public Reversal(Context context, String amount, String origTxDtm, String origClisn) {
        super(context);
        try {
            origBusicd = "000000";
            params.put("busicd", "040000")
                    .put("clisn", net.cyrabex.king.android.util.CommonUtils.padToSixDigits(net.cyrabex.king.android.util.CommonUtils.getSecondsOfDay()))
                    .put("origclisn", origClisn)
                    .put("origbusicd", origBusicd)
                    .put("origdtm", origTxDtm)
                    .put("txamt", amount)
                    .put("txdtm", net.cyrabex.king.android.util.CommonUtils.getTimeWithOffset())
                    .put("mac", "");

            params.put("clitm", net.cyrabex.king.android.util.CommonUtils.getTimeWithOffset());
            requestMap.put("url", BaseApplication.apiBaseUrl + "/trade/reversal");
            appendTraceParams();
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

        // reversalTimeout and authTimeout are passed through, as opposed to the 0 and tradeTimeout
        // used by ordinary trades.
        response = sendRequest(BaseApplication.reversalTimeout, BaseApplication.authTimeout);
        if (isValidResponse(response)) {
            try {
                JSONObject data = new JSONObject(response);
                busiCode = data.getString("busicd");
                respCode = data.getString("respcd");
                result.put("respCode", this.respCode);

                try {
                    result.put("resperr", data.getString("resperr"));
                } catch (Exception e) {

                }

                // A reply lacking origbusicd throws into the empty catch, leaving error true with
                // respCode already set.
                origBusiCode = data.getString("origbusicd");
                // For example, after the second constructor only a reply with busicd 040000,
                // respcd 0000 and origbusicd 000000, compared case-insensitively, counts as
                // success.
                if (busiCode.equalsIgnoreCase("040000")
                        && respCode.equalsIgnoreCase("0000")
                        && origBusiCode.equalsIgnoreCase(origBusicd)) {
                    // iccdata is optional and checked with has(), so its absence does not fail the
                    // reversal.
                    if (data.has("iccdata")) {
                        result.put("iccdata", data.getString("iccdata"));
                    }

                    result.put("error", false);

                }
            } catch (Exception e) {
            }
        } else {
            // Set only when isValidResponse rejects the reply, and error stays true.
            result.put("timeout", true);
        }
        return result;
    }
}
