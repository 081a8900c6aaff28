/*
 * Receives the Messages that ResponseCallback posts and routes them to callbacks that subclasses
 * override. A message with what 1 and a json_return entry is dispatched on its respCode: "0000"
 * goes to onSuccess with the whole Bundle, another code goes to onError with the code and message,
 * and a missing code goes to onNoData. Any other what value goes to onFailure, and onError and
 * onNoData fall back to onFailure unless they are overridden.
 */
package net.cyrabex.king.android.http.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

public class JsonResponseHandler extends Handler {
    public void onSuccess(Bundle data) {
    }

    public void onFailure() {
    }

    public void onError(HashMap<String, String> hashMap) {
        this.onFailure();
    }

    public void onNoData() {
        this.onFailure();
    }

    @Override
    public void handleMessage(Message message) {
        Bundle data = message.getData();
        switch (message.what) {
            case 1: {
                // A what-1 message with no Bundle, or with no json_return key, is dropped and no
                // callback runs.
                if (data == null || !data.containsKey("json_return")) {
                    break;
                }
                String respcd = data.getString("respCode");
                String resperr = data.getString("resperr");
                if (respcd != null && respcd.equals("0000")) {
                    this.onSuccess(data);
                } else if (respcd != null) {
                    HashMap<String, String> errorMap = new HashMap<String, String>();
                    errorMap.put("respCode", respcd);
                    errorMap.put("resperr", resperr);
                    this.onError(errorMap);
                } else {
                    this.onNoData();
                }
                break;
            }
            default: {
                this.onFailure();
                break;
            }
        }
    }
}
