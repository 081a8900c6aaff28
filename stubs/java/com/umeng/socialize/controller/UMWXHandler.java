package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Stand-in for the Umeng share SDK's WeChat handler (outside SDK, no registry serves it): adds the
 * WeChat entries to a service's share board; the app id, link and title of a WeChat share are
 * the static fields the app sets.
 */
public class UMWXHandler {
    public static String WX_APPID;
    public static String CONTENT_URL;
    public static String CONTENT_TITLE;

    UMWXHandler(Context context) {
    }

    public CustomPlatform addWXCustomPlatform(UMSocialService service, String name, int icon,
            boolean circle, SocializeListeners.OnCustomPlatformClickListener listener) {
        CustomPlatform platform = new CustomPlatform(name, icon, circle, listener);
        // a screen made again replaces its entries, it does not add more
        for (int i = service.customPlatforms.size() - 1; i >= 0; i--) {
            if (service.customPlatforms.get(i).name.equals(name)) {
                service.customPlatforms.remove(i);
            }
        }
        service.customPlatforms.add(platform);
        return platform;
    }
}
