/*
 * Finishes the guide screen. If BaseApplication holds a main activity, it also switches that
 * activity to tab 3; with no main activity, only the guide closes.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

import net.cyrabex.king.android.base.BaseApplication;

/**
 * 场景：退出引导界面，切换主界面标签
 * 使用位置：FuctionBootStrapApps
 */
final class FuctionBootStrapAppsConfirmListener implements View.OnClickListener {

	final FuctionBootStrapApps activity;
	 
	FuctionBootStrapAppsConfirmListener(FuctionBootStrapApps activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.finish();
		if (BaseApplication.instance.qfMainActivity != null)
			BaseApplication.instance.qfMainActivity.switchTab(3);
	}
}
