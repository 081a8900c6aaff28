/*
 * Logs a CLICK_FAQ analytics event, then starts HelpCenterActivity from the settings screen; the
 * event is recorded before the new screen is launched.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;

/**
 * 场景：常见问题
 * 使用位置：MoreSetActivity
 */
final class MoreSetHelpClickListener implements View.OnClickListener {
	
	final MoreSetActivity activity;
	 
	MoreSetHelpClickListener(MoreSetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {

		AnalyticsHelper.onEvent(activity, "CLICK_FAQ");

		Intent intent = new Intent(activity,  HelpCenterActivity.class);
		activity.startActivity(intent);
	}
}
