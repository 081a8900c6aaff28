/*
 * Sends a WeChat refund (busicd 800203) for an earlier order and counts its outcome with analytics
 * events. The original busicd, time and client serial come from the shared
 * BaseApplication.tradeInfo, as stored by WeixinPrecreate. On a matching success reply the reply's
 * values are written back into tradeInfo. Separate events count requests, successes, mismatched
 * replies and invalid replies.
 */
package net.cyrabex.king.android.apis.payserver;

import android.content.Context;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeixinRefund extends PayServerRequest {

    /**
     * Kept for the analytics calls made while parsing.
     */
    public Context context;

    public WeixinRefund(final Context context, final String clisn,
            final String txamt, final String txdtm, final String syssn) {
        super(context);
        try {
            this.context = context;
            // The orig fields sent below are the ones tradeInfo holds now.
            TradeInfo tradeInfo = BaseApplication.tradeInfo;
            this.params.put("busicd", "800203").put("txamt", txamt)
            .put("txdtm", txdtm).put("clisn", clisn)
            .put("origbusicd", tradeInfo.getOrigbusicd())
            .put("origdtm", tradeInfo.getOrigdtm())
            .put("origclisn", tradeInfo.getOrigclisn())
            .put("syssn", syssn);
            this.params.put("clitm", CommonUtils.getTimeWithOffset());
            this.requestMap.put("url", BaseApplication.apiBaseUrl + "/trade/weixin_refund");
            this.requestMap.put("data", this.params.toString());
            this.requestMode = 1;
            // This is counted only when every put above succeeded, since a JSONException skips
            // this line.
            AnalyticsHelper.onEvent(this.context, "WEIXIN_CANCEL_SUM");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final HashMap<String, Object> parseWeixinRefundResponse() {
        // error stays true unless the reply has busicd 800203 and respcd 0000.
        boolean error = true;
        boolean timeout = false;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("error", error);
        resultMap.put("timeout", timeout);
        this.response = this.sendRequest(0, BaseApplication.requestTimeout);

        if (this.isValidResponse(response)) {
            try {
                JSONObject jsonObj = new JSONObject(response);
                this.busiCode = jsonObj.getString("busicd"); //busicd
                this.respCode = jsonObj.getString("respcd"); //respcd
                resultMap.put("respCode", this.respCode);
                try {
                    resultMap.put("resperr", jsonObj.getString("resperr"));
                } catch (Exception e) {
                }
                // usercd is required; a reply without it goes to the outer catch and records no
                // outcome event.
                this.userCode = jsonObj.getString("usercd");

                if (this.busiCode.equalsIgnoreCase("800203")
                        && this.respCode.equalsIgnoreCase("0000")) {
                    AnalyticsHelper.onEvent(this.context, "WEIXIN_CANCEL_SUCCESS_SUM");
                    this.txAmount = jsonObj.getString("txamt");
                    this.merchantName = jsonObj.getString("mchntnm");
                    this.userId = jsonObj.getString("userid");
                    this.sysSerialNo = jsonObj.getString("syssn");
                    this.origClisn = jsonObj.getString("clisn");
                    // After the check this is 800203, so tradeInfo's origbusicd becomes the refund
                    // code.
                    this.origBusiCode = jsonObj.getString("busicd");
                    resultMap.put("syssn", this.sysSerialNo);

                    //设置tradeInfo
                    TradeInfo tradeInfo = BaseApplication.tradeInfo;
                    tradeInfo.setTxamt(this.txAmount);
                    tradeInfo.setMchntnm(this.merchantName);
                    tradeInfo.setSyssn(this.sysSerialNo);
                    tradeInfo.setUserid(this.userId);
                    tradeInfo.setOrigclisn(this.origClisn);
                    tradeInfo.setOrigbusicd(this.origBusiCode);
                    // The setters already changed the shared object; this stores the same
                    // reference.
                    BaseApplication.tradeInfo = tradeInfo;

                    error = false;
                    resultMap.put("error", error);
                } else {
                    //失败时的处理
                    AnalyticsHelper.onEvent(this.context, "WEIXIN_CANCEL_FAIL_SUM");
                }
            } catch (Exception e) {
                // A parse failure records no outcome event, unlike the mismatch and invalid-reply
                // paths.
                e.printStackTrace();
            }
        } else {
            // An invalid reply is counted under the unknown event.
            timeout = true;
            resultMap.put("timeout", timeout);
            AnalyticsHelper.onEvent(this.context, "WEIXIN_CANCEL_UNKNOWN_SUM");
        }
        return resultMap;
    }
}
