/*
 * Dialog button handler for the credit-card confirm page whose onClick is empty; a press does
 * nothing beyond the dialog's own handling.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

/**
 * 点击信用卡交易确认页面对话框按钮的空响应
 * 
 */
final class CreditPayConfirmNoopListener implements DialogInterface.OnClickListener {

	/** 触发响应事件的页面 */
	final CreditPayConfirmActivity activity;

	CreditPayConfirmNoopListener(final CreditPayConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// nothing to do
	}

}
