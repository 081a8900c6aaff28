/*
 * Parses a reply that carries only a status, copying respcd as "respCode" and resperr into the
 * Bundle that the ResponseCallback base class hands on.
 */
package net.cyrabex.king.android.apis.response;

import android.os.Bundle;
import android.os.Handler;

import net.cyrabex.king.android.http.request.ResponseCallback;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONObject;

public final class ResultHandler extends ResponseCallback {

    public ResultHandler(Handler handler) {
        super(handler);
    }

    @Override
    protected final Bundle parseJson(String jsonStr) {
        Bundle result = new Bundle();
        if (jsonStr != null && jsonStr.length() > 0) {
            try {
            	JSONObject object = new JSONObject(jsonStr);
            	String respcd = object.getString("respcd");
            	String resperr = object.getString("resperr");

                result.putString("respCode", respcd);
                result.putString("resperr", resperr);
                // json_return is 1 for any respcd value, failures included, and drops to -1 only
                // for empty input, malformed JSON or a missing respcd or resperr, so callers judge
                // success from respCode.
                result.putInt("json_return", 1);
            } catch (Exception e) {
                Logger.logException(e);
                result.putInt("json_return", -1);
            }
        } else {
            result.putInt("json_return", -1);
            Logger.logInfo("jsonStr is null or jsonStr.length is 0");
        }
        return result;
    }
}
