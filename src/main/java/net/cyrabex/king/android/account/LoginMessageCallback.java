/*
 * Receives the outcome of a login request as a map, stores that map in the login activity's
 * serverMap and posts a message code to the activity's handler. Cancel and failure both post code
 * 9, and success posts 8 or 5 depending on the returned user code.
 */
package net.cyrabex.king.android.account;

import android.os.Message;

import java.util.HashMap;

import net.cyrabex.king.android.util.MapCallback;

final class LoginMessageCallback implements MapCallback {
    final LoginActivity activity;

    LoginMessageCallback(LoginActivity loginactivity) {
        super();
        activity = loginactivity;
    }

    @Override
    public final void onCancel(HashMap<String, Object> hashmap)
    {
        Message message = activity.handler.obtainMessage();
        // The map is stored on the activity before the message is sent, so it is already in place
        // when the handler receives the message.
        activity.serverMap = hashmap;
        message.what = 9;
        activity.handler.sendMessage(message);
    }

    @Override
    public final void onSuccess(HashMap<String, Object> hashmap)
    {
        Message message = activity.handler.obtainMessage();
        activity.serverMap = hashmap;
        // "userCode" must be a string that holds an integer, or this line throws before any
        // message is sent. For example, "3" posts code 8 and "7" posts code 5.
        switch(Integer.parseInt((String)activity.serverMap.get("userCode")))
        {
        case 1:
        case 2:
        case 3:
        case 4:
            message.what = 8;
            break;

        default:
            message.what = 5;
            break;
        }
        activity.handler.sendMessage(message);
    }

    @Override
    public final void onFailure(HashMap<String, Object> hashmap)
    {
        Message message = activity.handler.obtainMessage();
        activity.serverMap = hashmap;
        message.what = 9;
        activity.handler.sendMessage(message);
    }
}
