package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's media message (outside SDK, no registry serves it).
 */
public class WXMediaMessage {
    public WXWebpageObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject paramObject) {
        mediaObject = paramObject;
    }
}
