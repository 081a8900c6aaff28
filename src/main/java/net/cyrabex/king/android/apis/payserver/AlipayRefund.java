/*
 * Sends an Alipay refund (busicd 800103) for an earlier order and reads the reply into a result
 * map. The original busicd, time and client serial come from the shared BaseApplication.tradeInfo,
 * as stored by an earlier call such as AlipayPrecreate. On a matching success reply the amount,
 * merchant, serial, user id and the reply's clisn and busicd are written back into tradeInfo as
 * its current and orig values.
 */
package net.cyrabex.king.android.apis.payserver;

import android.content.Context;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
 支付宝退款
 */
public final class AlipayRefund extends PayServerRequest{
    public AlipayRefund(final Context context, final String clisn,
            final String txamt, final String txdtm, final String syssn) {
        super(context);
        try {
            // Reading the orig fields here ties this request to whatever order tradeInfo last
            // described.
            TradeInfo tradeInfo = BaseApplication.tradeInfo;
            this.params.put("busicd", "800103").put("txamt", txamt)
                .put("txdtm", txdtm).put("clisn", clisn)
                .put("origbusicd", tradeInfo.getOrigbusicd())
                .put("origdtm", tradeInfo.getOrigdtm())
                .put("origclisn", tradeInfo.getOrigclisn())
                .put("syssn", syssn);
            this.params.put("clitm", CommonUtils.getTimeWithOffset());
            this.requestMap.put("url", BaseApplication.apiBaseUrl + "/trade/alipay_refund");
            this.requestMap.put("data", this.params.toString());
            this.requestMode = 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final HashMap<String, Object> parseAlipayRefundResponse() {
        // error turns false only on busicd 800103 with respcd 0000; timeout is set only for a
        // reply that isValidResponse rejects.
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
                    // resperr is optional; its absence is caught and only its stack trace is
                    // printed.
                    resultMap.put("resperr", jsonObj.getString("resperr"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // usercd must be present even though it is not returned; without it the outer
                // catch leaves error true.
                this.userCode = jsonObj.getString("usercd");

                if (this.busiCode.equalsIgnoreCase("800103")
                        && this.respCode.equalsIgnoreCase("0000")) {
                    this.txAmount = jsonObj.getString("txamt");
                    this.merchantName = jsonObj.getString("mchntnm");
                    this.userId = jsonObj.getString("userid");
                    this.sysSerialNo = jsonObj.getString("syssn");
                    this.origClisn = jsonObj.getString("clisn");
                    // After the check this is 800103, so tradeInfo's origbusicd changes from the
                    // precreate code to the refund code, and a later refund or cancel built from
                    // tradeInfo sends 800103 as origbusicd.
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

                    // The setters already updated the shared object; this stores the same
                    // reference.
                    BaseApplication.tradeInfo = tradeInfo;
                    error = false;
                    resultMap.put("error", error);
                }
            } catch (Exception e) {
                // Missing fields or a null tradeInfo end here, leaving error true.
                e.printStackTrace();
            }
        } else {
            timeout = true;
            resultMap.put("timeout", timeout);
        }
        return resultMap;
    }
}
