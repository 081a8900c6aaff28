/*
 * Builds a cancel-reversal request for the trade held in BaseApplication.originalTradeInfo, sends
 * it, and reports whether the server accepted it. The constructor fills the inherited params JSON,
 * serializes it into requestMap and sets requestMode. parseResponse then sends the request and
 * turns the reply into a result map. The original trade's identifiers come from originalTradeInfo
 * but the amount comes from BaseApplication.tradeInfo, so both must be populated before
 * construction.
 */
package net.cyrabex.king.android.apis.payserver;

import android.content.Context;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class CancelReversal extends PayServerRequest {

    public CancelReversal(Context context) {
        super(context);
        try {
            TradeInfo originalTradeInfo = BaseApplication.originalTradeInfo;
            // clisn is a new serial built from the seconds-of-day helper, while the stored trade's
            // own serial travels as origclisn. The mac field is sent as an empty string.
            params.put("busicd", "041000")
                    .put("clisn", net.cyrabex.king.android.util.CommonUtils.padToSixDigits(net.cyrabex.king.android.util.CommonUtils.getSecondsOfDay()))
                    .put("origclisn", originalTradeInfo.getOrigclisn())
                    .put("origbusicd", originalTradeInfo.getOrigbusicd())
                    .put("origdtm", originalTradeInfo.getOrigdtm())
                    .put("txamt", BaseApplication.tradeInfo.getTxamt())
                    .put("txdtm", net.cyrabex.king.android.util.CommonUtils.getTimeWithOffset())
                    .put("mac", "");
            params.put("clitm", net.cyrabex.king.android.util.CommonUtils.getTimeWithOffset());

            // fields for IC payment
            if (originalTradeInfo.isIcPayment()) {
                params.put("cardseqnum", originalTradeInfo.getCardSeqNum());
                params.put("iccdata", originalTradeInfo.getIccData());
                params.put("icccondcode", originalTradeInfo.getIcccondcode());
            }

            requestMap.put("url", BaseApplication.apiBaseUrl + "/trade/cancel_reversal");
            appendTraceParams();
            // params is serialized only here, after appendTraceParams, so anything put into params
            // after this line would not be sent.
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

        // The first argument differs between request types (cancelTimeout here, 0 or 1 elsewhere)
        // and is passed through to sendRequest unchanged.
        response = sendRequest(BaseApplication.cancelTimeout, BaseApplication.authTimeout);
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

                origBusiCode = data.getString("origbusicd");
                // Success needs three things: the reply echoes 041000, respcd is 0000, and
                // origbusicd matches the one sent. A missing key throws into the empty catch and
                // leaves error true.
                if (busiCode.equalsIgnoreCase("041000")
                        && respCode.equalsIgnoreCase("0000")
                        && origBusiCode.equalsIgnoreCase(BaseApplication.originalTradeInfo.getOrigbusicd())) {
                    result.put("error", false);
                }
            } catch (Exception e) {
            }
        } else {
            // Only a reply rejected by isValidResponse sets timeout. A server refusal keeps
            // timeout false and error true.
            result.put("timeout", true);
        }
        return result;
    }
}
