package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for the WeChat SDK's api factory under the older SDK's names (outside SDK, no registry
 * serves it).
 */
public class i {
    public static d a(Context context, String appId) {
        return new WXAPIFactory.Api(context, appId);
    }
}
