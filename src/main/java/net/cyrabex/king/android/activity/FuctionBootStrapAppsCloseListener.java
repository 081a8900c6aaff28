/*
 * Closes the guide screen on a click by finishing FuctionBootStrapApps, without switching any tab
 * of the main screen.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

/**
 * 场景：点击关闭按钮，退出引导界面
 * 使用位置：FuctionBootStrapApps
 */
final class FuctionBootStrapAppsCloseListener implements View.OnClickListener {
	
	final FuctionBootStrapApps activity;
	 
	FuctionBootStrapAppsCloseListener(FuctionBootStrapApps activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
