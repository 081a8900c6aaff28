/*
 * Sends a pre-authorization completion for the trade in BaseApplication.tradeInfo and, on
 * approval, stores the server's trade details back into that object. The constructor sends no card
 * data. It identifies the earlier pre-auth by syssn, authid and the orig* fields, and adds the new
 * clisn, txdtm and amount. parseResponse returns a map with error, timeout, respCode and optional
 * resperr, plus syssn and errorMsg on approval.
 */
package net.cyrabex.king.android.apis.payserver;

import android.content.Context;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class PreAuthComplete extends PayServerRequest {

    public PreAuthComplete(Context context) {
        super(context);
        try {
            TradeInfo tradeInfo = BaseApplication.tradeInfo;
            // A null field from tradeInfo drops its key, because Android's JSONObject.put removes
            // the mapping for null values.
            params.put("busicd", "033000")
                    .put("syssn", tradeInfo.getSyssn())
                    .put("origbusicd", tradeInfo.getOrigbusicd())
                    .put("origclisn", tradeInfo.getOrigclisn())
                    .put("origdtm", tradeInfo.getOrigdtm())
                    .put("txamt", tradeInfo.getTxamt())
                    .put("clisn", tradeInfo.getClisn())
                    .put("txdtm", tradeInfo.getTxdtm())
                    .put("authid", tradeInfo.getAuthid());

            params.put("clitm", net.cyrabex.king.android.util.CommonUtils.getTimeWithOffset());
            requestMap.put("url", BaseApplication.apiBaseUrl + "/trade/pauthcp");

            appendTraceParams();
            // The data string is fixed here, after appendTraceParams has run.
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
        response = sendRequest(0, BaseApplication.tradeTimeout);
        if (isValidResponse(response)) {
            try {
                JSONObject data = new JSONObject(response);
                busiCode = data.getString("busicd");
                respCode = data.getString("respcd");
                // resperr is optional. Its absence throws, and that is swallowed so the rest of
                // the parse continues.
                try {
                    result.put("resperr", data.getString("resperr"));
                } catch (Exception e) {

                }
                result.put("respCode", this.respCode);

                // Approval requires the echoed 033000 and respcd 0000. Any other reply keeps error
                // true.
                if (busiCode.equalsIgnoreCase("033000")
                        && respCode.equalsIgnoreCase("0000")) {
                    // All of these reads, including respmsg below, run before any setter. A
                    // missing key therefore throws before tradeInfo changes, and error stays true.
                    // Unlike the cancel requests, this reply is not read for terminalid,
                    // cardexpire, trackdata or authid.
                    txAmount = data.getString("txamt");
                    merchantName = data.getString("mchntnm");
                    channelUserName = data.getString("chnlusernm");
                    userId = data.getString("userid");
                    issuerBank = data.getString("issuerbank");
                    sysSerialNo = data.getString("syssn");
                    origClisn = data.getString("clisn");
                    origBusiCode = data.getString("busicd");
                    origTxDtm = data.getString("txdtm");
                    channelSerialNo = data.getString("chnlsn");

                    result.put("syssn", sysSerialNo);
                    // For example, respcd "0000" and respmsg "OK" give errorMsg "0000OK".
                    result.put("errorMsg", data.getString("respcd") + data.getString("respmsg"));

                    TradeInfo tradeInfo = BaseApplication.tradeInfo;
                    tradeInfo.setTxamt(txAmount);
                    tradeInfo.setMchntnm(merchantName);
                    tradeInfo.setChnlusernm(channelUserName);
                    tradeInfo.setSyssn(sysSerialNo);
                    tradeInfo.setUserid(userId);
                    tradeInfo.setIssuebank(issuerBank);
                    tradeInfo.setOrigclisn(origClisn);
                    tradeInfo.setOrigbusicd(origBusiCode);
                    tradeInfo.setOrigdtm(origTxDtm);
                    tradeInfo.setChnlsn(channelSerialNo);
                    BaseApplication.tradeInfo = tradeInfo;

                    // error turns false only after every read and setter above has succeeded.
                    result.put("error", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // timeout is set only when isValidResponse rejects the raw reply.
            result.put("timeout", true);
        }
        return result;
    }
}
