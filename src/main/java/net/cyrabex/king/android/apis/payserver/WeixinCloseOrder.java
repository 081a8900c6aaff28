/*
 * Closes the current WeChat order (busicd 800205) using the serial, amount and user id stored in
 * BaseApplication.tradeInfo, with a client serial and time made on the device. The reply is not
 * checked field by field. When it parses as a JSON object, Gson turns it into the returned map,
 * which replaces the defaults.
 */
package net.cyrabex.king.android.apis.payserver;

import android.content.Context;

import com.google.gson.Gson;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONObject;

public final class WeixinCloseOrder extends PayServerRequest {

    public WeixinCloseOrder(final Context context) {
        super(context);

        try {
            // The trade fields describe whichever order tradeInfo last held. clisn is made from
            // getSecondsOfDay passed through padToSixDigits, and txdtm comes from
            // getTimeWithOffset.
            this.params.put("syssn", BaseApplication.tradeInfo.getSyssn())
                .put("txamt", BaseApplication.tradeInfo.getTxamt())
                .put("busicd", "800205")
                .put("userid", BaseApplication.tradeInfo.getUserid())
                .put("clisn", CommonUtils.padToSixDigits(CommonUtils.getSecondsOfDay()))
                .put("txdtm", CommonUtils.getTimeWithOffset());
            this.requestMap.put("url", BaseApplication.apiBaseUrl + "/trade/weixin_close_order");
            this.requestMap.put("data", this.params.toString());
            this.requestMode = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final HashMap<String, Object> parseWeixinCloseResponse() {
        boolean error = true;
        boolean timeout = false;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("error", error);
        resultMap.put("timeout", timeout);
        this.response = this.sendRequest(0, BaseApplication.requestTimeout);
        Logger.logWarn(getClass().getSimpleName() + "return : " + this.response);
        Logger.logWarn(getClass().getSimpleName() + "return : " + this.response);

        if (this.isValidResponse(this.response)) {
            try {
                // throws if the response is not a JSON object
                new JSONObject(this.response);
                // The whole map is replaced, so the result holds "error" and "timeout" only if the
                // server sends them. Gson maps JSON numbers to Double and nested objects to maps.
                resultMap = new Gson().fromJson(this.response,
                        new HashMapTypeToken(this).getType());

            } catch (Exception e) {
                // If parsing fails, the default map with error true and timeout false is returned.
                e.printStackTrace();
            }
        } else {
            timeout = true;
            resultMap.put("timeout", timeout);
        }
        return resultMap;
    }
}
