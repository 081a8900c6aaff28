package com.umeng.socialize.bean;

import com.umeng.socialize.controller.UMSsoHandler;

/**
 * Stand-in for the Umeng share SDK's SocializeConfig (outside SDK, no registry serves it): holds
 * the platforms, sms/mail switches and sina sso handler it is given.
 */
public class SocializeConfig {
    public SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
    public boolean shareSms;
    public boolean shareMail;
    private UMSsoHandler sinaSsoHandler;

    public void setPlatforms(SHARE_MEDIA... paramPlatforms) {
        platforms = paramPlatforms;
    }

    public void setShareSms(boolean paramEnabled) {
        shareSms = paramEnabled;
    }

    public void setShareMail(boolean paramEnabled) {
        shareMail = paramEnabled;
    }

    public void setSinaSsoHandler(UMSsoHandler paramHandler) {
        sinaSsoHandler = paramHandler;
    }

    public UMSsoHandler getSinaSsoHandler() {
        return sinaSsoHandler;
    }
}
