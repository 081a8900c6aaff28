package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.media.UMediaObject;

/**
 * Stand-in for the Umeng share SDK's listener interfaces (outside SDK, no registry serves it).
 */
public class SocializeListeners {
    /** Called when a custom platform on the share board is picked, before it shares. */
    public interface OnCustomPlatformClickListener {
        void onClick(CustomPlatform platform, String shareContent, UMediaObject shareMedia);
    }
}
