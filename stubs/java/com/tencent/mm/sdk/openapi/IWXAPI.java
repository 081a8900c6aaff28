package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's IWXAPI (outside SDK, no registry serves it); made by
 * WXAPIFactory, which records what is sent.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);

    boolean openWXApp();

    /** The same as openWXApp (the older SDK's name). */
    boolean a();
}
