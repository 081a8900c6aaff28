/*
 * Logs a CLICK_WEIBO analytics event, then starts WeiBoActivity from the settings screen with an
 * intent carrying no extras.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;

/**
 * 场景：微博
 * 使用位置：MoreSetActivity
 */
final class MoreSetWeiboClickListener implements View.OnClickListener {
	
	final MoreSetActivity activity;
	 
	MoreSetWeiboClickListener(MoreSetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		AnalyticsHelper.onEvent(activity ,"CLICK_WEIBO");

		Intent intent = new Intent(activity, WeiBoActivity.class);
		activity.startActivity(intent);
	}
}
