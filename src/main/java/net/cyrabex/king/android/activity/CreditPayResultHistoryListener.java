/*
 * Calls finishNonMainActivities first and only then starts the repayment history page from the
 * credit-card result page.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.base.BaseApplication;

/**
 * 点击信用卡交易结果页面的“历史还款”按钮
 * 
 */
final class CreditPayResultHistoryListener implements View.OnClickListener {

	/** 触发响应事件的页面 */
	final CreditPayResultActivity activity;

	CreditPayResultHistoryListener(final CreditPayResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		BaseApplication.instance.finishNonMainActivities();

		// 跳转到信用卡还款历史页面
		final Intent intent = new Intent(activity, CreditPayHistoryActivity.class);
		activity.startActivity(intent);
	}
}
