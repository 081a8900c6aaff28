/*
 * Opens the password change screen after logging a CLICK_CHANGE_PWD event, but only while the
 * network is available; otherwise it shows the activity's managed dialog with id 1.
 */
package net.cyrabex.king.android.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;

/**
 * 场景：更改密码
 * 使用位置：MoreSetActivity
 */
final class MoreSetChangePwdClickListener implements View.OnClickListener {
	
	final MoreSetActivity activity;
	 
	MoreSetChangePwdClickListener(MoreSetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {

		AnalyticsHelper.onEvent(activity ,"CLICK_CHANGE_PWD");
		if (CommonUtils.isNetworkAvailable((Context) activity)) {
			Intent intent = new Intent(activity, ChangePwdActivity.class);
			activity.startActivity(intent);
		} else {
			// showDialog(1) depends on MoreSetActivity creating dialog 1 in its managed-dialog
			// callbacks.
			activity.showDialog(1);
		}
	}
}
