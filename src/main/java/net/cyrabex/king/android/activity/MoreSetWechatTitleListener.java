/*
 * Has the same effect as MoreSetPlatformTitleListener: on a custom platform click, it copies
 * AppGlobals.shareTitle into the static UMWXHandler.CONTENT_TITLE and ignores all three arguments.
 * The field is static, so the value persists for any later share.
 */
package net.cyrabex.king.android.activity;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import net.cyrabex.king.android.base.AppGlobals;

/**
 * 场景：分享
 * 使用位置：MoreSetActivity
 */
final class MoreSetWechatTitleListener implements SocializeListeners.OnCustomPlatformClickListener {
	
	final MoreSetActivity activity;
	 
	MoreSetWechatTitleListener(MoreSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(CustomPlatform customPlatform,
			String shareContent, UMediaObject shareImage) {
		UMWXHandler.CONTENT_TITLE = AppGlobals.shareTitle;
	}
}
