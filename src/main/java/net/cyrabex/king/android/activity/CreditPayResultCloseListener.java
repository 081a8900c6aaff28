/*
 * Closes the credit-card result page on a button tap; no other cleanup is done and the shared
 * trade info is left as is.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

/**
 * 点击信用卡交易结果界面的关闭按钮
 * 
 */
final class CreditPayResultCloseListener implements View.OnClickListener {

	/** 触发响应事件的页面 */
	final CreditPayResultActivity activity;

	CreditPayResultCloseListener(final CreditPayResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// 退出交易结果画面
		activity.finish();
	}
}
