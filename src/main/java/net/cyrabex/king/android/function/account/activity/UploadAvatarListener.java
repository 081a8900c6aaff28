/*
 * Same flow as UploadAvatarClickListener, differing only in the analytics event name. With no
 * network it shows dialog 1; otherwise it calls setDialogValues and sets cropType to 1.
 */
package net.cyrabex.king.android.function.account.activity;

import android.content.Context;
import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;

final class UploadAvatarListener implements View.OnClickListener {
	final UploadHeadBackImageActivity activity;
	
	UploadAvatarListener(UploadHeadBackImageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		AnalyticsHelper.onEvent(activity, "EDIT_AVATAR");
		
		if (!CommonUtils.isNetworkAvailable((Context) activity)) {
			activity.showDialog(1);
		} else {
			activity.setDialogValues();
			activity.cropType = 1;
		}
	}
}
