/*
 * Handles the pay-again button on the result page by calling the page's searchResult; nothing else
 * happens on the tap.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

/**
 * 点击信用卡交易结果页面的重新支付按钮
 * 
 */
final class CreditPayResultRetryListener implements View.OnClickListener {

	/** 触发响应事件的页面 */
	final CreditPayResultActivity activity;

	CreditPayResultRetryListener(final CreditPayResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.searchResult();
	}
}
