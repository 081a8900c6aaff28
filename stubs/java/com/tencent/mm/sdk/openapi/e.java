package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's event handler under the older SDK's names (outside SDK, no
 * registry serves it): gets WeChat's response.
 */
public interface e {
    void a(b resp);
}
