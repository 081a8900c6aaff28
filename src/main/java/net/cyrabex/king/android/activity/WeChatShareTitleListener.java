/*
 * Runs when a custom share platform is clicked and copies AppGlobals.shareTitle into the static
 * UMWXHandler.CONTENT_TITLE. The three arguments and the held activity go unused.
 */
package net.cyrabex.king.android.activity;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import net.cyrabex.king.android.base.AppGlobals;

final class WeChatShareTitleListener implements SocializeListeners.OnCustomPlatformClickListener {
    final AppMainActivity activity;

    WeChatShareTitleListener(AppMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(CustomPlatform customPlatform, String flag, UMediaObject object) {
        UMWXHandler.CONTENT_TITLE = AppGlobals.shareTitle;
    }
}
