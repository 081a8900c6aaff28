/*
 * Logs a CLICK_PRODUCT_BIEF analytics event, then starts TeachUsersActivity from the settings
 * screen with the boolean extra watchAgain set to true.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;

/**
 * 场景：产品简介
 * 使用位置：MoreSetActivity
 */
final class MoreSetProductBriefClickListener implements View.OnClickListener {
	
	final MoreSetActivity activity;
	 
	MoreSetProductBriefClickListener(MoreSetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {

		AnalyticsHelper.onEvent(activity ,"CLICK_PRODUCT_BIEF");
		Intent intent = new Intent(activity, TeachUsersActivity.class);
		intent.putExtra("watchAgain", true);
		activity.startActivity(intent);
	}
}
