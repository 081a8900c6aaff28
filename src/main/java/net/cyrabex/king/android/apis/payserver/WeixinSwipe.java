/*
 * Charges a scanned WeChat auth code (busicd 800208) for an amount, time and client serial, and
 * returns the outcome with the system serial. On a matching reply the returned fields are kept on
 * this instance only, and tradeInfo is not touched. syssn is returned for both success and failure
 * replies, so the caller can follow up on a failed charge.
 */
package net.cyrabex.king.android.apis.payserver;

import android.content.Context;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeixinSwipe extends PayServerRequest {

    public WeixinSwipe(final Context context, final String authCode,
            final String txamt, final String txdtm, final String clisn) {
        super(context);
        try {
            // This request carries no clitm.
            this.params.put("busicd", "800208").put("auth_code", authCode)
                .put("txamt", txamt).put("txdtm", txdtm).put("clisn", clisn);
            this.requestMap.put("url", BaseApplication.apiBaseUrl + "/trade/weixin_swipe");
            this.requestMap.put("data", this.params.toString());
            this.requestMode = 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final HashMap<String, Object> parseWeixinSwipeResponse() {
        boolean error = true;
        // error turns false only on busicd 800208 with respcd 0000; timeout is set only for a
        // reply that isValidResponse rejects.
        boolean timeout = false;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("error", error);
        resultMap.put("timeout", timeout);
        this.response = this.sendRequest(0, BaseApplication.requestTimeout);

        if (this.isValidResponse(this.response)) {
            try {
                JSONObject jsonObj = new JSONObject(this.response);
                this.busiCode = jsonObj.getString("busicd");
                this.respCode = jsonObj.getString("respcd");
                resultMap.put("respCode", this.respCode);
                try {
                    resultMap.put("resperr", jsonObj.getString("resperr"));
                } catch (Exception e)  {
                }

                if (this.busiCode.equalsIgnoreCase("800208")
                    && this.respCode.equalsIgnoreCase("0000")) {

                    // A success reply without at least two lnglat elements throws here and is
                    // reported as failure.
                    Logger.logDebug(jsonObj.getJSONArray("lnglat").get(0) + ","
                        + jsonObj.getJSONArray("lnglat").get(1));

                    this.txAmount = jsonObj.getString("txamt");
                    this.merchantName = jsonObj.getString("mchntnm");
                    this.userId = jsonObj.getString("userid");
                    this.sysSerialNo = jsonObj.getString("syssn");
                    this.origClisn = jsonObj.getString("clisn");
                    this.origBusiCode = jsonObj.getString("busicd");
                    // The value is unused, but a missing txdtm still throws before error is
                    // cleared.
                    jsonObj.getString("txdtm");

                    error = false;
                    resultMap.put("error", error);
                    resultMap.put("syssn", this.sysSerialNo);

                } else {
                    // If a failure reply has no syssn, this read throws, leaving respCode and
                    // resperr in the map with error true and no syssn.
                    resultMap.put("syssn", jsonObj.getString("syssn"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            timeout = true;
            resultMap.put("timeout", timeout);
        }
        return resultMap;
    }
}
