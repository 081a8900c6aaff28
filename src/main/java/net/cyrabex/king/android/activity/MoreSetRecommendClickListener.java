/*
 * Logs a CLICK_RECOMMAND event, then opens sharing through the activity's socialService, passing
 * false as openShare's second argument.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;

/**
 * 场景：推荐
 * 使用位置：MoreSetActivity
 */
final class MoreSetRecommendClickListener implements View.OnClickListener {
	
	final MoreSetActivity activity;
	 
	MoreSetRecommendClickListener(MoreSetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {

		AnalyticsHelper.onEvent(activity ,"CLICK_RECOMMAND");

		activity.socialService.openShare(activity, false);
	}
}
