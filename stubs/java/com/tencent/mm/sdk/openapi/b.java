package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's response under the older SDK's names (outside SDK, no registry
 * serves it): a is the error code (0 ok, -2 cancelled by the user, -4 denied).
 */
public class b {
    public int a;

    public b(int errCode) {
        a = errCode;
    }
}
