/*
 * Finishes the trade-list guide screen. If a main activity exists, it switches it to tab 1 and
 * then refreshes the current tab; both calls sit inside the null check, so the refresh runs only
 * after the switch.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

import net.cyrabex.king.android.base.BaseApplication;

/**
 * 场景：退出引导界面，切换主界面标签
 * 使用位置：FuctionBootStrapTradelist
 */
final class FuctionBootStrapTradelistConfirmListener implements View.OnClickListener {
	
	final FuctionBootStrapTradelist activity;
	 
	FuctionBootStrapTradelistConfirmListener(FuctionBootStrapTradelist activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.finish();
		if (BaseApplication.instance.qfMainActivity != null) {
			BaseApplication.instance.qfMainActivity.switchTab(1);
			BaseApplication.instance.qfMainActivity.refreshCurrentTab();
		}
	}
}
