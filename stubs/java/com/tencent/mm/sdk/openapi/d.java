package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Stand-in for the WeChat SDK's api interface under the older SDK's names (outside SDK, no
 * registry serves it); made by i.a, one object with IWXAPI (see WXAPIFactory).
 */
public interface d {
    /** Registers the app id. */
    boolean a(String appId);

    /** Hands a response that WeChat sent back in the intent to the handler. */
    boolean a(Intent intent, e handler);
}
