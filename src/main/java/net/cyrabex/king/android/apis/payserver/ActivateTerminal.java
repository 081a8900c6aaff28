/*
 * Builds the terminal activation request from account credentials, terminal and PSAM ids and
 * encrypted data, then sends it and turns the reply into a result map. The constructor fills the
 * inherited params JSON and requestMap with url, data and mode. parseActivationResponse sends the
 * request and, only on a matching success reply, writes the returned user id into the global user
 * info and the app id into the session store. Callers read "error", "timeout", "respCode",
 * "resperr", "userCode", "tck" and, when sent, "need_update" from the returned map.
 */
package net.cyrabex.king.android.apis.payserver;

import android.content.Context;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivateTerminal extends PayServerRequest {

    /** Fields of the activation reply: user id, user type, app id and the encrypted terminal key. */
    private String respUserId, userType, appId, timeOffset;

    public ActivateTerminal(final Context context, final String userAccount,
            final String password, final String psamId,
            final String terminalId, final String encData) {
        super(context);
        try {
            // 170200: 设备激活
            this.params.put("busicd", "170200")
            .put("userid", BaseApplication.instance.userInfo.getUserId())
            .put("useraccount", userAccount)
            .put("password", password)
            .put("terminalid", terminalId)
            .put("psamid", psamId)
            .put("encdata", encData)
            .put("enctid", "123")
            .put("encpid", "123");
            // The key version is looked up in the session store by the terminal id passed in.
            this.params.put("key_version", BaseApplication.sessionStore.getKeyVersion(terminalId));
            this.params.put("clitm", CommonUtils.getTimeWithOffset());
            this.requestMap.put("url", BaseApplication.apiBaseUrl + "/manage/active");
            // data is the text of params at this moment, so anything put into params after this
            // line would not be sent.
            this.requestMap.put("data", this.params.toString());
            this.requestMode = 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final HashMap<String, Object> parseActivationResponse() {
        // The defaults mean failure: error turns false only when the reply has busicd 170200 and
        // respcd 0000, and timeout turns true only when isValidResponse rejects the reply.
        boolean error = true;
        boolean timeout = false;
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("error", error);
        resultMap.put("timeout", timeout);
        this.response = new String(this.sendRequest(1, 50));

        if (this.isValidResponse(response)) {
            try {
                JSONObject jsonObj = new JSONObject(response);
                this.busiCode = jsonObj.getString("busicd");
                this.respCode = jsonObj.getString("respcd");
                resultMap.put("respCode", this.respCode);
                // resperr is optional, so its absence is caught here and does not stop the rest of
                // the parse.
                try {
                    resultMap.put("resperr", jsonObj.getString("resperr"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These reads run before the success check and throw when a field is missing. For
                // example, a reply with respcd 0000 but no "appid" ends in the catch with respCode
                // already in the map, error still true, and no global state changed.
                this.userCode = jsonObj.getString("usercd");
                resultMap.put("userCode", this.userCode);
                this.respUserId = jsonObj.getString("userid"); //userid
                this.userType = jsonObj.getString("usertype"); //usertype
                this.appId = jsonObj.getString("appid"); //appid
                this.timeOffset = jsonObj.getString("tck");

                // equalsIgnoreCase lets a code in another letter case still match; only this
                // branch changes the global user id and app id.
                if (this.busiCode.equalsIgnoreCase("170200")
                        && this.respCode.equalsIgnoreCase("0000")) {
                    error = false;
                    BaseApplication.instance.userInfo.setUserId(this.respUserId);
                    BaseApplication.sessionStore.putValue("appID", this.appId);
                    resultMap.put("tck", this.timeOffset);
                    // need_update is copied only when the server sends it, so callers must allow
                    // it to be absent.
                    if(jsonObj.has("need_update")) {
                        resultMap.put("need_update", jsonObj.getString("need_update"));
                    }
                    resultMap.put("error", error);
                }

            } catch (JSONException e) {
                Logger.logException(e);
            }
        } else {
            timeout = true;
            resultMap.put("timeout", timeout);
        }
        return resultMap;
    }
}
