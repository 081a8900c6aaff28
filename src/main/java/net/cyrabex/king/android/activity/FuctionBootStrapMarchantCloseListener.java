/*
 * Closes the merchant guide screen on a click by finishing FuctionBootStrapMarchant. Unlike the
 * confirm listener, it leaves the main screen's tab unchanged.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

/**
 * 场景：点击关闭按钮，退出引导界面
 * 使用位置：FuctionBootStrapMarchant
 */
final class FuctionBootStrapMarchantCloseListener implements View.OnClickListener {
	
	final FuctionBootStrapMarchant activity;
	 
	FuctionBootStrapMarchantCloseListener(FuctionBootStrapMarchant activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		activity.finish();
	}
}
