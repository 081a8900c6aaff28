/*
 * Sends a pre-authorization cancel for the trade in BaseApplication.tradeInfo and, when it is
 * approved, writes the server's copy of the trade back into that same object. The constructor
 * copies card, PIN, amount, serial and original-trade fields plus the caller's contact into
 * params, then serializes them into requestMap. parseResponse sends the request and always returns
 * error, timeout and respCode when a reply parses, with resperr only if present. syssn, card,
 * errorMsg and auth are added only on approval.
 */
package net.cyrabex.king.android.apis.payserver;

import android.content.Context;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class PreAuthCancel extends PayServerRequest {

    public PreAuthCancel(Context context , String contact) {
        super(context);
        try {
            TradeInfo tradeInfo = BaseApplication.tradeInfo;
            // With Android's org.json, putting a null value removes the key instead of failing, so
            // any empty TradeInfo field is simply left out of the request.
            params.put("busicd", "202000")
                    .put("trackdata", tradeInfo.getTrackdata())
                    .put("cardpin", tradeInfo.getCardpin())
                    .put("txamt", tradeInfo.getTxamt())
                    .put("syssn", tradeInfo.getSyssn())
                    .put("clisn", tradeInfo.getClisn())
                    .put("txdtm", tradeInfo.getTxdtm())
                    .put("origclisn", tradeInfo.getOrigclisn())
                    .put("origbusicd", tradeInfo.getOrigbusicd())
                    .put("origdtm", tradeInfo.getOrigdtm())
                    .put("mac", tradeInfo.getMac())
                    .put("authid", tradeInfo.getAuthid())
                    .put("signature", tradeInfo.getSignature())
                    .put("contact", contact);

            params.put("clitm", net.cyrabex.king.android.util.CommonUtils.getTimeWithOffset());
            requestMap.put("url", BaseApplication.apiBaseUrl + "/trade/pauth_cancel");

            appendTraceParams();
            // Serialization happens after appendTraceParams and the clitm put, so the sent JSON
            // includes them.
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
        // A first argument of 0 is used for ordinary trades, and the timeout comes from
        // tradeTimeout.
        response = sendRequest(0, BaseApplication.tradeTimeout);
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

                // Approval means the reply echoes 202000 and respcd is 0000. Any other combination
                // returns error true, with respCode and resperr left for the caller to show.
                if (busiCode.equalsIgnoreCase("202000")
                        && respCode.equalsIgnoreCase("0000")) {
                    // Every getString throws JSONException when its key is absent. Because every
                    // read up to respmsg happens before the first setter, such a reply leaves
                    // tradeInfo untouched and error true.
                    txAmount = data.getString("txamt");
                    merchantName = data.getString("mchntnm");
                    channelUserName = data.getString("chnlusernm");
                    userId = data.getString("userid");
                    terminalId = data.getString("terminalid");
                    issuerBank = data.getString("issuerbank");
                    sysSerialNo = data.getString("syssn");
                    cardExpire = data.getString("cardexpire");
                    origClisn = data.getString("clisn");
                    origBusiCode = data.getString("busicd");
                    origTxDtm = data.getString("txdtm");
                    channelSerialNo = data.getString("chnlsn");

                    result.put("syssn", sysSerialNo);
                    result.put("card", data.getString("trackdata"));
                    // errorMsg joins code and message with no separator: respcd "0000" and respmsg
                    // "OK" give "0000OK".
                    result.put("errorMsg", data.getString("respcd") + data.getString("respmsg"));

                    TradeInfo tradeInfo = BaseApplication.tradeInfo;
                    tradeInfo.setTxamt(txAmount);
                    tradeInfo.setMchntnm(merchantName);
                    tradeInfo.setChnlusernm(channelUserName);
                    tradeInfo.setSyssn(sysSerialNo);
                    tradeInfo.setUserid(userId);
                    tradeInfo.setTermid(terminalId);
                    tradeInfo.setIssuebank(issuerBank);
                    tradeInfo.setCardexpire(cardExpire);
                    tradeInfo.setOrigclisn(origClisn);
                    tradeInfo.setOrigbusicd(origBusiCode);
                    tradeInfo.setOrigdtm(origTxDtm);
                    tradeInfo.setTrackdata(data.getString("trackdata"));
                    tradeInfo.setChnlsn(channelSerialNo);
                    BaseApplication.tradeInfo = tradeInfo;

                    // authid is read only after tradeInfo has been updated. A reply without it
                    // keeps the updated fields but returns error true.
                    authId = data.getString("authid");
                    if (authId != null) {
                        result.put("auth", authId);
                    }

                    result.put("error", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Reached when isValidResponse rejects the reply, so no respCode is put.
            result.put("timeout", true);
        }
        return result;
    }
}
