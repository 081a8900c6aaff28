package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

/**
 * Stand-in for the Umeng share SDK's sina weibo sso handler (outside SDK, no registry serves it).
 */
public class SinaSsoHandler extends UMSsoHandler {
}
