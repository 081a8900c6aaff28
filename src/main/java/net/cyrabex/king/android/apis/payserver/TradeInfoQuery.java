/*
 * Asks the server for the stored result of an earlier trade, identified by client serial and trade
 * time and optionally by system serial. It copies the trade's status and a few details into the
 * result map and into BaseApplication.tradeInfo. The constructor builds params and requestMap.
 * parseResponse sends the request, checks the query itself succeeded, then parses the nested trade
 * object. It returns retcd (the queried trade's own code), cancel and optional resperr.
 */
package net.cyrabex.king.android.apis.payserver;

import android.content.Context;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

public final class TradeInfoQuery extends PayServerRequest {

    /**
     * clisn and txdate are sent as clisn and txdtm. syssn is added only when not null, so a lookup
     * can run on serial and time alone.
     */
    public TradeInfoQuery(Context context, String clisn, String syssn, String txdate) {
        super(context);
        try {
            params.put("busicd", "180300")
                    .put("clisn", clisn)
                    .put("txdtm", txdate);

            if (syssn != null) {
                params.put("syssn", syssn);
            }

            params.put("clitm", net.cyrabex.king.android.util.CommonUtils.getTimeWithOffset());
            requestMap.put("url", BaseApplication.apiBaseUrl + "/trade/tradeinfo");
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

        // The first argument here is 1, unlike the 0 used by ordinary trades, and the timeout
        // comes from authTimeout.
        response = new String(sendRequest(1, BaseApplication.authTimeout));
        if (isValidResponse(response)) {
            try {
                JSONObject data = new JSONObject(response);
                busiCode = data.getString("busicd");
                respCode = data.getString("respcd");
                // respCode reports the query request itself, not the queried trade. That trade's
                // code is returned separately as retcd.
                result.put("respCode", this.respCode);


                // The query succeeded when the reply echoes 180300 with respcd 0000. A missing
                // trade key throws into the catch, leaving error true.
                if (busiCode.equalsIgnoreCase("180300")
                        && respCode.equalsIgnoreCase("0000")
                        && data.getString("trade") != null) {
                    // The trade value is read as text and parsed again into its own object, whose
                    // keys are read below.
                    JSONObject txQueryResultJson = new JSONObject(data.getString("trade"));
                    // retcd is the looked-up trade's respcd. For example, respCode 0000 with retcd
                    // other than 0000 means the query worked but the trade itself was not
                    // approved.
                    result.put("retcd", txQueryResultJson.getString("respcd"));
                    try {
                        result.put("resperr", txQueryResultJson.getString("resperr"));
                    }catch(Exception e){

                    }
                    // cancel is required. If the trade object lacks it, the catch leaves error
                    // true, although retcd and resperr may already be in the map.
                    result.put("cancel", txQueryResultJson.getString("cancel"));

                    try {
                        // The name is blanked first so that, if chnlusernm is missing, no value
                        // from a previous trade stays in tradeInfo. The inner catch keeps the
                        // parse going.
                        BaseApplication.tradeInfo.setChnlusernm("");
                        BaseApplication.tradeInfo.setChnlusernm(txQueryResultJson.getString("chnlusernm"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // mchntnm gets the same blank-then-set treatment, so an absent merchant
                        // name leaves an empty string rather than an earlier one.
                        BaseApplication.tradeInfo.setMchntnm("");
                        BaseApplication.tradeInfo.setMchntnm(txQueryResultJson.getString("mchntnm"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // syssn and trackdata are overwritten only when present, so otherwise
                    // tradeInfo keeps its existing values.
                    if (txQueryResultJson.has("syssn")) {

                        BaseApplication.tradeInfo.setSyssn(txQueryResultJson.getString("syssn"));

                    }
                    if (txQueryResultJson.has("trackdata")) {
                        BaseApplication.tradeInfo.setTrackdata(txQueryResultJson.getString("trackdata"));
                    }

                    // error becomes false only after retcd and cancel have both been read.
                    result.put("error", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // timeout is set only when isValidResponse rejects the reply.
            result.put("timeout", true);
        }
        return result;
    }
}
