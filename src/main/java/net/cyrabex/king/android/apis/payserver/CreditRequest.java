/*
 * Performs a card consumption request built from the shared BaseApplication.tradeInfo and, when
 * the server approves it, copies the returned transaction details back into that same object. The
 * constructor assembles params (card track, PIN block, MAC, amount, an optional phone number and,
 * for IC cards, chip data) and puts the endpoint into requestMap. parseCreditResponse sends
 * through sendRequest and checks for the echoed code 401000 with response 0000. It then fills both
 * the inherited result fields and a map holding the system serial number, card, location and
 * authorization code. IcNoticeRequest later reads the syssn and amount stored here.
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

public final class CreditRequest extends PayServerRequest {


    /**
     * 构造函数
     */
    public CreditRequest(Context ctx) {
        super(ctx);

        try {
            TradeInfo tradeInfo = BaseApplication.tradeInfo;

            // 构造信用消费请求

            params.put("busicd", "401000")
                    .put("trackdata", tradeInfo.getTrackdata())
                    .put("cardpin", tradeInfo.getCardpin())
                    .put("mac", tradeInfo.getMac())
                    .put("clisn", tradeInfo.getClisn())
                    .put("txamt", tradeInfo.getTxamt())
                    .put("txdtm", tradeInfo.getTxdtm())
                    .put("incardcd", tradeInfo.getIncardcd())
                    .put("creditacntcd", tradeInfo.getIncardcd());
            String phonenum = tradeInfo.getPhoneNumber();
            // Spaces are stripped, so "123 456 7890" is sent as "1234567890". The cleaned number
            // goes into both phonenum and contact, and a null or empty number adds neither key.
            if (phonenum != null && !phonenum.equals("")) {
                phonenum = phonenum.replaceAll(" ", "");
                params.put("phonenum",phonenum);
                params.put("contact",phonenum);

            }
            
            Logger.logWarnTag("ic", "tradeInfo.isIcPayment() = :"+tradeInfo.isIcPayment());
            
            // The chip fields are put without null checks; with org.json a null value removes the
            // key rather than storing it.
            if (tradeInfo.isIcPayment()) {
            		Logger.logWarnTag("ic", "cardseqnum:"+tradeInfo.getCardSeqNum());
            		Logger.logWarnTag("ic", "iccdata:"+tradeInfo.getIccData());
            		Logger.logWarnTag("ic", "icccondcode:"+tradeInfo.getIcccondcode());
            		
            		params.put("cardseqnum", tradeInfo.getCardSeqNum());
            		params.put("iccdata", tradeInfo.getIccData());
            		params.put("icccondcode", tradeInfo.getIcccondcode());
            }

            params.put("clitm", CommonUtils.getTimeWithOffset());

            requestMap.put("url", BaseApplication.apiBaseUrl + "/trade/tocredit");
            requestMap.put("data", params.toString());

            requestMode = 1;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final HashMap<String, Object> parseCreditResponse() {
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("error", true);
        result.put("timeout", false);

        response = sendRequest(0, BaseApplication.requestTimeout);
        if (isValidResponse(response)) {
            try {
                JSONObject root = new JSONObject(response);
                busiCode = root.getString("busicd");
                respCode = root.getString("respcd");
                // resperr is optional. The inner catch swallows the missing-key failure, and the
                // has check below writes the same value again when it is present.
                try {
                    result.put("resperr", root.getString("resperr"));
                } catch (Exception e) {

                }
                result.put("respCode", respCode);
                if (root.has("resperr")) {
                    result.put("resperr", root.getString("resperr"));
                }
                if (busiCode
                        .equalsIgnoreCase("401000")
                        && respCode.equalsIgnoreCase("0000")) {
                    // The reply's lnglat array supplies two string elements joined by a comma, so
                    // ["a","b"] becomes "a,b". A non-string element throws ClassCastException,
                    // which the outer catch handles.
                    String location = (String) root.getJSONArray("lnglat").get(0) + ","
                            + (String) root.getJSONArray("lnglat").get(1);
                    Logger.logDebug(location);

                    txAmount = root.getString("txamt");
                    merchantName = root.getString("mchntnm");
                    channelUserName = root.getString("chnlusernm");
                    userId = root.getString("userid");
                    terminalId = root.getString("terminalid");
                    issuerBank = root.getString("issuerbank");
                    sysSerialNo = root.getString("syssn");
                    cardExpire = root.getString("cardexpire");
                    origClisn = root.getString("clisn");
                    origBusiCode = root.getString("busicd");
                    origTxDtm = root.getString("txdtm");
                    channelSerialNo = root.getString("chnlsn");
                    
                    // 消费成功后的订单详情信息
                    result.put("syssn", sysSerialNo);
                    result.put("card", root.getString("trackdata"));
                    result.put("location", location);

                    // Each getString above throws if its key is missing. That jumps to the outer
                    // catch and leaves error true, while fields assigned before the throw keep
                    // their new values.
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
                    tradeInfo.setTrackdata(root.getString("trackdata"));
                    tradeInfo.setChnlsn(channelSerialNo);
                    BaseApplication.tradeInfo = tradeInfo;

                    // 授权码
                    authId = root.getString("authid");
                    if (authId != null) {
                        result.put("auth", authId);
                    }

                    result.put("error", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            result.put("timeout", true);
        }
        return result;
    }
}
