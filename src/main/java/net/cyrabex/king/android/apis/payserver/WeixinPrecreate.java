/*
 * Creates a WeChat order (busicd 800201) for a client serial, amount and time, and on success
 * returns the code URL and system serial. Parsing stores the reply's serial, client serial, time,
 * amount, merchant and user id in the shared BaseApplication.tradeInfo. It also stores the reply's
 * clisn, busicd and txdtm as the orig values that WeixinRefund later reads. Any failure leaves
 * "error" true.
 */
package net.cyrabex.king.android.apis.payserver;

import android.content.Context;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeixinPrecreate extends PayServerRequest {

    public WeixinPrecreate(final Context context, final String clisn, final String txamt, final String txdtm) {
        super(context);
        try {
            this.params.put("busicd", "800201").put("clisn", clisn).put("txamt", txamt).put("txdtm", txdtm);
            this.params.put("clitm", CommonUtils.getTimeWithOffset());
            this.requestMap.put("url", BaseApplication.apiBaseUrl + "/trade/weixin_precreate");
            this.requestMap.put("data", this.params.toString());
            this.requestMode = 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final HashMap<String, Object> parseWeixinPrecreateResponse() {
        // The defaults describe failure; only the success branch clears error.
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
                } catch (Exception e) {
                }

                // Only a reply echoing 800201 with respcd 0000 is read further.
                if (this.busiCode.equalsIgnoreCase("800201")
                        && this.respCode.equalsIgnoreCase("0000")) {
                    // A success reply lacking a lnglat array of at least two string elements
                    // throws here, before error is cleared, and is reported as failure.
                    Logger.logDebug((String) jsonObj.getJSONArray("lnglat").get(0) + ","
                            + (String) jsonObj.getJSONArray("lnglat").get(1));
                    this.txAmount = jsonObj.getString("txamt");
                    this.merchantName = jsonObj.getString("mchntnm");
                    this.userId = jsonObj.getString("userid");
                    this.sysSerialNo = jsonObj.getString("syssn");
                    this.origClisn = jsonObj.getString("clisn");
                    // After the check this is 800201 in some letter case, and it becomes
                    // tradeInfo's origbusicd.
                    this.origBusiCode = jsonObj.getString("busicd");
                    String txdtm = jsonObj.getString("txdtm");
                    // The caller receives code_url under "url", while AlipayPrecreate puts pic_url
                    // under that key.
                    resultMap.put("url", jsonObj.getString("code_url"));
                    resultMap.put("syssn", this.sysSerialNo);
                    //设置tradeInfo
                    TradeInfo tradeInfo = BaseApplication.tradeInfo;
                    // syssn and clisn are read from the reply again; they match the values held in
                    // the fields above.
                    tradeInfo.setSyssn(jsonObj.getString("syssn"));
                    tradeInfo.setClisn(jsonObj.getString("clisn"));
                    // The reply's txdtm fills both txdtm and origdtm, so a later WeixinRefund
                    // sends it as origdtm.
                    tradeInfo.setTxdtm(txdtm);
                    tradeInfo.setTxamt(this.txAmount);
                    tradeInfo.setMchntnm(this.merchantName);
                    tradeInfo.setUserid(this.userId);
                    tradeInfo.setOrigclisn(this.origClisn);
                    tradeInfo.setOrigbusicd(this.origBusiCode);
                    tradeInfo.setOrigdtm(txdtm);
                    BaseApplication.tradeInfo = tradeInfo;
                    error = false;
                    resultMap.put("error", error);
                }
            } catch (Exception e) {
                // A missing field or a null tradeInfo ends here with error still true.
                e.printStackTrace();
            }
        } else {
            timeout = true;
            resultMap.put("timeout", timeout);
        }
        return resultMap;
    }
}
