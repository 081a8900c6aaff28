/*
 * Logs an analytics event, then calls AccountActivityV2.switchToTab. That method takes no
 * argument, so it decides the target tab itself.
 */
package net.cyrabex.king.android.function.account.activity;

import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class AccountLinTiaoListener implements View.OnClickListener {
	final AccountActivityV2 activity;
	
	AccountLinTiaoListener(AccountActivityV2 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		AnalyticsHelper.onEvent(activity, "CLICK_LINTIAO");
		activity.switchToTab();
	}
}
