package com.mechat.mechatlibrary;

import android.content.Context;

import com.mechat.mechatlibrary.callback.OnInitCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the MeChat customer-chat SDK's client (outside SDK, no registry serves it). There
 * is no chat server: init keeps the app key (an empty key fails), and each conversation the app
 * starts is recorded with the user info given to MCUserConfig before it.
 */
public class MCClient {
    private static final MCClient instance = new MCClient();
    public static String appKey;
    /** The user info of each conversation started. */
    public final List<Map<String, String>> conversations = new ArrayList<Map<String, String>>();

    public static MCClient getInstance() {
        return instance;
    }

    public static void init(Context context, String paramAppKey, OnInitCallback callback) {
        if (paramAppKey == null || paramAppKey.length() == 0) {
            callback.onFailed("no app key");
            return;
        }
        appKey = paramAppKey;
        callback.onSuccess("init ok");
    }

    public void startMCConversationActivity(MCOnlineConfig config) {
        synchronized (MCUserConfig.class) {
            conversations.add(MCUserConfig.userInfo);
        }
    }
}
