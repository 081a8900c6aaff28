/*
 * Volley listener that turns a response or an error into a Bundle and posts it once to a Handler
 * such as JsonResponseHandler. A response body is parsed for respcd and resperr, which are stored
 * as respCode and resperr. json_return is set to 1 when the body parses and to -1 when it is empty
 * or does not parse, while errors and timeouts use 5. sendResult turns json_return 1 into what 1
 * and any other value into what 5. The responded flag lets only the first of response, error or
 * timeout through. ParamsRequest calls setUrl and startTimeout from its constructor.
 */
package net.cyrabex.king.android.http.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseCallback implements Response.ErrorListener, Response.Listener {
    String tag;
    /**
     * Volatile because TimeoutTask reads it from another thread without taking this object's lock.
     */
    volatile boolean responded = false;
    protected Handler handler;
    /**
     * The Bundle from the latest parse. Subclasses can add entries to it in onDataReceived before
     * it is posted.
     */
    protected Bundle result;
    private String url;

    public ResponseCallback(Handler handler) {
        this.handler = handler;
    }

    // Delivers only the first result, whether response, error or timeout.
    private synchronized void sendResult(Bundle bundler) {
        // The check and the set sit under one lock, so a response and a timeout that arrive
        // together cannot both post.
        if (!this.responded) {
            this.responded = true;
            Message message = this.handler.obtainMessage();
            if (bundler.getInt("json_return") == 1) {
                message.what = 1;
            } else {
                message.what = 5;
            }
            message.setData(bundler);
            this.handler.sendMessage(message);
        }
    }

    private Bundle parseResponseBody(String jsonStr) {
        this.result = new Bundle();
        // A null or empty body gives json_return -1, which sendResult posts as what 5.
        if (jsonStr != null && jsonStr.length() > 0) {
            try {
                JSONObject responseJson = new JSONObject(jsonStr);

                // getString throws when respcd or resperr is missing, so such a body ends in the
                // catch block with json_return -1.
                String respCode = responseJson.getString("respcd");
                String errorMsg = responseJson.getString("resperr");
                this.result.putString("respCode", respCode);
                this.result.putString("resperr", errorMsg);
                // Only a "0000" code with a data member reaches onDataReceived, which gets data as
                // a string. An exception thrown there is caught below, and the result becomes -1.
                if (respCode != null && respCode.equals("0000")) {
                    if (responseJson.has("data")) {
                        this.onDataReceived(responseJson.getString("data"));
                    }
                } else {
                    this.result.putInt("json_return", 1);
                }
                this.result.putInt("json_return", 1);

            } catch (Exception ex) {
                Logger.logException(ex);
                this.result.putInt("json_return", -1);
            }
        } else {
            this.result.putInt("json_return", -1);
            Logger.logInfo("jsonStr is null or jsonStr.length is 0");
        }
        Logger.logInfo("\u8fd4\u56de\u7684bundler" + this.result.toString());
        return this.result;

    }

    /**
     * Hook that lets subclasses replace the whole parse while the result still goes through
     * sendResult.
     */
    protected Bundle parseJson(String jsonStr) {
        return this.parseResponseBody(jsonStr);
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // Without a handler nothing is posted and responded stays false.
        if (this.handler != null) {
            if (volleyError != null) {
                Logger.logDebug("*********************************");
                Logger.logDebug("***\u8bf7\u6c42\u7684url==>" + this.url);
                Logger.logDebug("*********************************");
                Logger.logDebug("***\u7f51\u7edc\u8bf7\u6c42\u8fd4\u56de\uff1aerror==>" + volleyError.getMessage());
                Logger.logDebug("*********************************");
            }
            Bundle bundle = new Bundle();
            bundle.putInt("json_return", 5);
            this.sendResult(bundle);
        }
    }

    @Override
    public final void onResponse(Object jsonStr) {

        // ParamsRequest delivers its body as a String, so the cast holds for responses from it.
        final String httpResult = (String) jsonStr;

        if (this.handler != null) {
            Logger.logDebug("*********************************");
            Logger.logDebug("***\u8bf7\u6c42\u7684url==>" + this.url);
            Logger.logDebug("*********************************");
            Logger.logDebug("***\u7f51\u7edc\u8bf7\u6c42\u8fd4\u56de\u7684jsonStr==>" + httpResult);
            Logger.logDebug("*********************************");
            this.sendResult(this.parseJson(httpResult));
        }
    }

    /**
     * TimeoutTask needs this tag to cancel the queued request. With a null or empty tag the wait
     * still runs, but it never cancels the request or reports an error.
     */
    public final void startTimeout(String tag, int timeout) {
        this.tag = tag;
        if (tag == null || tag.equals("")) {
            new StringBuilder().append(System.currentTimeMillis());
        }

        AsyncExecutor.submit2(new TimeoutTask(this, timeout));
    }

    /**
     * Called only for "0000" bodies that contain data. A JSONException thrown here turns the
     * result into json_return -1.
     */
    protected void onDataReceived(String str) throws JSONException {
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
