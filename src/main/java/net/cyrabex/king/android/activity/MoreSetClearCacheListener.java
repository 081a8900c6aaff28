package net.cyrabex.king.android.activity;

import android.view.View;

/**
 * 场景：点击后更新缓存大小
 * 使用位置：MoreSetActivity
 */
final class MoreSetClearCacheListener implements View.OnClickListener {
	
	final MoreSetActivity activity;
	 
	MoreSetClearCacheListener(MoreSetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v) {
		// Recomputes and shows the cache size through the activity.
		activity.updateCacheSize();
	}
}
