package net.cyrabex.king.android.activity;

import android.view.View;

/**
 * 场景：点击后上传错误日志
 * 使用位置：MoreSetActivity
 */
final class MoreSetClearCacheListener implements View.OnClickListener {
	
	final MoreSetActivity activity;
	 
	MoreSetClearCacheListener(MoreSetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v) {
		// Starts the error log upload through the activity.
		MoreSetActivity.startLogUpload(activity);
	}
}
