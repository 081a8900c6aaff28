/*
 * Logs an analytics event. Then, if CommonUtils reports no network, it shows managed dialog 1;
 * otherwise it calls setDialogValues and sets cropType to 1. The background listeners set cropType
 * to 2 instead.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.Context;
import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;

final class UploadAvatarClickListener implements View.OnClickListener {
	final UploadHeadBackImageActivity activity;
	
	UploadAvatarClickListener(UploadHeadBackImageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		AnalyticsHelper.onEvent(activity, "EDIT_AVATAR_A");
		
		if (!CommonUtils.isNetworkAvailable((Context) activity)) {
			activity.showDialog(1);
		} else {
			activity.setDialogValues();
			activity.cropType = 1;
		}
	}
}
