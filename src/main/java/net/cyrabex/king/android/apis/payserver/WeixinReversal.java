/*
 * Sends a WeChat reversal (busicd 800209) for a given amount, time, client serial and system
 * serial, and reports success in a result map. On a matching reply the returned fields are kept
 * only on this instance. BaseApplication.tradeInfo is not changed, and the map carries no syssn.
 */
package net.cyrabex.king.android.apis.payserver;

import android.content.Context;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeixinReversal extends PayServerRequest {

    public WeixinReversal(final Context context, final String txamt,
            final String txdtm, final String clisn, final String syssn) {
        super(context);
        try {
            // This request carries no clitm.
            this.params.put("busicd", "800209").put("txamt", txamt)
                .put("txdtm", txdtm).put("clisn", clisn).put("syssn", syssn);
            this.requestMap.put("url", BaseApplication.apiBaseUrl + "/trade/weixin_reversal");
            this.requestMap.put("data", this.params.toString());
            this.requestMode = 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final HashMap<String, Object> parseWeixinReversalResponse() {
        // error turns false only on busicd 800209 with respcd 0000; timeout is set only for a
        // reply that isValidResponse rejects.
        boolean error = true;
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
                }catch (Exception e) {
                }

                if (this.busiCode.equalsIgnoreCase("800209")
                    && this.respCode.equalsIgnoreCase("0000")) {

                    // Here the lnglat elements are concatenated without a cast, so any element
                    // type works, but a missing array or fewer than two elements still throws
                    // before success is recorded.
                    Logger.logDebug(jsonObj.getJSONArray("lnglat").get(0) + ","
                        + jsonObj.getJSONArray("lnglat").get(1));

                    this.txAmount = jsonObj.getString("txamt");
                    this.merchantName = jsonObj.getString("mchntnm");
                    this.userId = jsonObj.getString("userid");
                    this.sysSerialNo = jsonObj.getString("syssn");
                    this.origClisn = jsonObj.getString("clisn");
                    this.origBusiCode = jsonObj.getString("busicd");
                    // The value is discarded, but the call still throws when txdtm is missing,
                    // which keeps error true.
                    jsonObj.getString("txdtm");

                    error = false;
                    resultMap.put("error", error);
                }
            } catch (Exception e) {
                // Any missing field ends here with error still true.
                e.printStackTrace();
            }
        } else {
            timeout = true;
            resultMap.put("timeout", timeout);
        }
        return resultMap;
    }
}
