package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Stand-in for the Umeng share SDK's CustomPlatform (outside SDK, no registry serves it): an
 * extra entry on the share board (here the WeChat friends / moments entries).
 */
public class CustomPlatform {
    public final String name;
    public final int icon;
    /** true: WeChat moments, false: WeChat friends. */
    public final boolean circle;
    public final SocializeListeners.OnCustomPlatformClickListener clickListener;

    public CustomPlatform(String paramName, int paramIcon, boolean paramCircle,
            SocializeListeners.OnCustomPlatformClickListener paramListener) {
        name = paramName;
        icon = paramIcon;
        circle = paramCircle;
        clickListener = paramListener;
    }
}
