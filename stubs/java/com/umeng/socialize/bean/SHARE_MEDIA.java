package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's platform list (outside SDK, no registry serves it): the
 * platforms the app can switch on.
 */
public enum SHARE_MEDIA {
    QZONE, SINA, TENCENT, RENREN, DOUBAN
}
