package com.tencent.tauth;

import android.content.Context;

/**
 * Stand-in for the QQ SDK's Tencent entry point (outside SDK, no registry serves it). The app
 * only makes one; it keeps the app id it was made with.
 */
public class Tencent {
    public final String appId;

    private Tencent(String paramAppId) {
        appId = paramAppId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }
}
