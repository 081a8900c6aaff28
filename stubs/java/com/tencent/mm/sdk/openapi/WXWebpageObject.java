package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's web page object (outside SDK, no registry serves it).
 */
public class WXWebpageObject {
    public String webpageUrl;
}
