/*
 * Starts the bank list page so a new repayment entry can be added. No extras are passed, and the
 * history page is not finished.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;

/**
 * 增加一条还款人信息
 * 
 * 
 */
final class CreditPayHistoryAddListener implements View.OnClickListener {

	/** 用户操作页面 */
	final CreditPayHistoryActivity activity;

	CreditPayHistoryAddListener(final CreditPayHistoryActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		// 构造Intent
		final Intent intent = new Intent(activity, CreditBankListActivity.class);
		activity.startActivity(intent);
	}
}
