package com.mechat.mechatlibrary;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the MeChat customer-chat SDK's user settings (outside SDK, no registry serves it):
 * the user and client info given are kept for the next conversation (MCClient).
 */
public class MCUserConfig {
    static Map<String, String> userInfo = new HashMap<String, String>();
    static Map<String, String> clientInfo = new HashMap<String, String>();

    public void setUserInfo(Context context, Map<String, String> paramUserInfo,
            Map<String, String> paramClientInfo, Object paramCallback) {
        synchronized (MCUserConfig.class) {
            userInfo = new HashMap<String, String>(paramUserInfo);
            clientInfo = new HashMap<String, String>(paramClientInfo);
        }
    }
}
