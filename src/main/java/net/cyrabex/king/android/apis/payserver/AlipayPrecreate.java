/*
 * Requests a new Alipay order (busicd 800101) for a client serial, amount and time, and on success
 * returns the picture URL, the QR code URL and the system serial. Parsing also records the reply's
 * client serial, busicd and txdtm as the orig fields of the shared BaseApplication.tradeInfo.
 * AlipayCancel and AlipayRefund later send these as origclisn, origbusicd and origdtm. Any failure
 * leaves "error" true in the returned map.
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

/*
 支付宝生成订单号
 */
public final class AlipayPrecreate extends PayServerRequest{
    public AlipayPrecreate(final Context context, final String clisn,
            final String txamt, final String txdtm) {
        super(context);
        try {
            this.params.put("busicd", "800101").put("clisn", clisn)
                .put("txamt", txamt).put("txdtm", txdtm);
            this.params.put("clitm", CommonUtils.getTimeWithOffset());
            this.requestMap.put("url", BaseApplication.apiBaseUrl + "/trade/alipay_precreate");
            this.requestMap.put("data", this.params.toString());
            this.requestMode = 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final HashMap<String, Object> parseAlipayPrecreateResponse() {
        // The defaults describe failure, and error is cleared only in the success branch below.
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
                // resperr is optional, and its absence is ignored.
                try {
                    resultMap.put("resperr", jsonObj.getString("resperr"));
                } catch (Exception e) {
                }

                // Only a reply echoing 800101 with respcd 0000 is read further; other replies
                // return just respCode and possibly resperr.
                if (this.busiCode.equalsIgnoreCase("800101")
                        && this.respCode.equalsIgnoreCase("0000")) {

                    // A success reply without a lnglat array of at least two string elements
                    // throws here before error is cleared, so the call reports failure. A numeric
                    // element fails the String cast and is caught by the outer catch.
                    Logger.logDebug((String) jsonObj.getJSONArray("lnglat").get(0) + ","
                            + (String) jsonObj.getJSONArray("lnglat").get(1));
                    this.txAmount = jsonObj.getString("txamt");
                    this.merchantName = jsonObj.getString("mchntnm");
                    this.userId = jsonObj.getString("userid");
                    String tradeNo = jsonObj.getString("trade_no");
                    this.sysSerialNo = jsonObj.getString("syssn");
                    this.origClisn = jsonObj.getString("clisn");
                    // After the check above this value is 800101 in some letter case, so a later
                    // cancel or refund sends the precreate code as origbusicd.
                    this.origBusiCode = jsonObj.getString("busicd");
                    String txdtm = jsonObj.getString("txdtm");
                    String url = jsonObj.getString("pic_url");
                    String codeUrl = jsonObj.getString("qr_code");

                    // url carries pic_url and codeUrl carries qr_code.
                    resultMap.put("url", url);
                    resultMap.put("codeUrl", codeUrl);
                    resultMap.put("syssn", this.sysSerialNo);
                    //设置tradeInfo
                    TradeInfo tradeInfo = BaseApplication.tradeInfo;
                    tradeInfo.setTxamt(this.txAmount);
                    tradeInfo.setMchntnm(this.merchantName);
                    tradeInfo.setUserid(this.userId);
                    tradeInfo.setOrigclisn(this.origClisn);
                    tradeInfo.setOrigbusicd(this.origBusiCode);
                    // origdtm takes the txdtm from the reply, not the one passed to the
                    // constructor.
                    tradeInfo.setOrigdtm(txdtm);
                    tradeInfo.setTradeNo(tradeNo);
                    // The same shared object is stored back; the setters have already updated it.
                    BaseApplication.tradeInfo = tradeInfo;

                    error = false;
                    resultMap.put("error", error);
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
