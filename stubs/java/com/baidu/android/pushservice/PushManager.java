package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu push SDK's PushManager (outside SDK, no registry serves it). No push
 * server is reached: startWork is recorded, and the bind result and the messages are input, given
 * by a test through bind(...) and message(...), which broadcast them (action ACTION_RECEIVE, to
 * this app's package) to the app's FrontiaPushMessageReceiver declared in the manifest.
 */
public class PushManager {
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    /** Each startWork as {loginType, api key}. */
    public static final List<Object[]> started = new ArrayList<Object[]>();
    private static int requests;

    public static synchronized void startWork(Context context, int loginType, String apiKey) {
        started.add(new Object[] {Integer.valueOf(loginType), apiKey});
    }

    /** Delivers a bind result (errorCode 0 on success) for the api key last given to startWork. */
    public static void bind(Context context, int errorCode, String userId, String channelId) {
        String appId;
        synchronized (PushManager.class) {
            appId = started.isEmpty() ? null : (String) started.get(started.size() - 1)[1];
            requests++;
        }
        context.sendBroadcast(intent(context, "bind").putExtra("error_code", errorCode)
                .putExtra("app_id", appId).putExtra("user_id", userId)
                .putExtra("channel_id", channelId).putExtra("request_id", String.valueOf(requests)));
    }

    /** Delivers a pushed message with its custom content (may be null). */
    public static void message(Context context, String message, String customContent) {
        context.sendBroadcast(intent(context, "message").putExtra("message", message)
                .putExtra("custom_content", customContent));
    }

    private static Intent intent(Context context, String method) {
        return new Intent(ACTION_RECEIVE).setPackage(context.getPackageName()).putExtra("method", method);
    }
}
