package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng share SDK's UMSocialService (outside SDK, no registry serves it). No
 * board is drawn and nothing leaves the device: openShare records that the board was opened with
 * the current content, and a test plays the user picking an entry with pick(name), which runs that
 * entry's click listener and records the share that would be sent.
 */
public class UMSocialService {
    /** One global config, shared by every service (setGlobalConfig). */
    private static SocializeConfig globalConfig = new SocializeConfig();

    public final String descriptor;
    public String shareContent;
    public UMediaObject shareMedia;
    public final List<CustomPlatform> customPlatforms = new ArrayList<CustomPlatform>();
    /** Each openShare as {activity class name, shareContent, shareMedia}. */
    public final List<Object[]> boards = new ArrayList<Object[]>();
    /** Each picked share as {platform name, title, content, url, media}. */
    public final List<Object[]> shares = new ArrayList<Object[]>();

    UMSocialService(String paramDescriptor) {
        descriptor = paramDescriptor;
    }

    public void setGlobalConfig(SocializeConfig paramConfig) {
        globalConfig = paramConfig;
    }

    public SocializeConfig getConfig() {
        return globalConfig;
    }

    public void setShareContent(String paramContent) {
        shareContent = paramContent;
    }

    public void setShareMedia(UMediaObject paramMedia) {
        shareMedia = paramMedia;
    }

    public void openShare(Activity activity, boolean paramAnonymous) {
        boards.add(new Object[] {activity.getClass().getName(), shareContent, shareMedia});
    }

    /**
     * The user picks the custom entry named paramName on the open board. Returns false when no
     * board is open or there is no such entry.
     */
    public boolean pick(String paramName) {
        if (boards.isEmpty()) {
            return false;
        }
        for (CustomPlatform platform : customPlatforms) {
            if (platform.name.equals(paramName)) {
                if (platform.clickListener != null) {
                    platform.clickListener.onClick(platform, shareContent, shareMedia);
                }
                shares.add(new Object[] {platform.name, UMWXHandler.CONTENT_TITLE, shareContent,
                        UMWXHandler.CONTENT_URL, shareMedia});
                return true;
            }
        }
        return false;
    }
}
