/*
 * Closes the trade-list guide screen on a click by finishing FuctionBootStrapTradelist, leaving
 * the main screen's tabs as they are.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

/**
 * 场景：点击关闭按钮，退出引导界面
 * 使用位置：FuctionBootStrapTradelist
 */
final class FuctionBootStrapTradelistCloseListener implements View.OnClickListener {
	
	final FuctionBootStrapTradelist activity;
	 
	FuctionBootStrapTradelistCloseListener(FuctionBootStrapTradelist activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
