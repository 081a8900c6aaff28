/*
 * Asks the server for new terminal keys (busicd 170800) for the current user, a terminal id and a
 * PSAM id. It returns the digital envelope, "tck" and key version from a success reply. Unlike
 * ActivateTerminal it stores nothing globally, so the caller has to keep what it needs from the
 * returned map.
 */
package net.cyrabex.king.android.apis.payserver;

import android.content.Context;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateKeys extends PayServerRequest {

    public UpdateKeys(final Context context, final String terminalId, final String psamId) {
        super(context);

        try {
            // This request carries no clitm or key_version, unlike the activation request.
            this.params.put("busicd", "170800")
            .put("userid", BaseApplication.instance.userInfo.getUserId())
            .put("terminalid", terminalId)
            .put("psamid", psamId);
            this.requestMap.put("url", BaseApplication.apiBaseUrl + "/manage/update_keys");
            this.requestMap.put("data", this.params.toString());
            this.requestMode = 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final HashMap<String, Object> parseUpdateKeysResponse() {
        // error stays true unless the reply echoes 170800 with respcd 0000; timeout is set only
        // when isValidResponse rejects the reply.
        boolean error = true;
        boolean timeout = false;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("error", error);
        resultMap.put("timeout", timeout);
        this.response = new String(this.sendRequest(1, 50));

        if (this.isValidResponse(response)) {
            try {
                // Any JSONException from here on is caught without logging, leaving error true.
                JSONObject jsonObj = new JSONObject(response);
                this.busiCode = jsonObj.getString("busicd");
                this.respCode = jsonObj.getString("respcd");
                resultMap.put("respCode", this.respCode);
                try {
                    resultMap.put("resperr", jsonObj.getString("resperr"));
                } catch (Exception e) {
                }

                if (this.busiCode.equalsIgnoreCase("170800")
                        && this.respCode.equalsIgnoreCase("0000")) {
                    // error is set false before the three reads but put into the map only after
                    // them. If key_version is missing, digital_envelope and tck are already in the
                    // map while error stays true.
                    error = false;
                    resultMap.put("digital_envelope", jsonObj.getString("digital_envelope"));
                    resultMap.put("tck", jsonObj.getString("tck"));
                    resultMap.put("key_version", jsonObj.getString("key_version"));
                    resultMap.put("error", error);
                }

            } catch (JSONException e) {
            }
        } else {
            timeout = true;
            resultMap.put("timeout", timeout);
        }
        return resultMap;
    }
}
