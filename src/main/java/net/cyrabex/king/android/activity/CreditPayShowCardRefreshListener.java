package net.cyrabex.king.android.activity;

import android.view.View;

import net.cyrabex.king.android.util.CommonUtils;

/**
 * 点击按钮刷新金额信息
 * 
 * 
 */
final class CreditPayShowCardRefreshListener implements View.OnClickListener {

	/** 触发响应事件的页面 */
	final CreditPayShowCardActivity activity;

	CreditPayShowCardRefreshListener(final CreditPayShowCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// Ignores a tap that follows the last one too quickly, so onNextClicked does not run
		// twice.
		if (CommonUtils.isRapidRepeat()) {
			return;
		}

		// 刷新金额信息
		activity.onNextClicked();
	}
}
