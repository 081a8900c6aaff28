/*
 * Dialog button handler for the credit-card confirm page. Its onClick is empty, so a press does
 * nothing beyond the dialog's own handling.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

/**
 * 点击信用卡确认页面对话框按钮的空响应
 * 
 */
final class CreditPayConfirmCancelListener implements DialogInterface.OnClickListener {

	/** 用户点击的activity */
	final CreditPayConfirmActivity activity;

	CreditPayConfirmCancelListener(final CreditPayConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// nothing to do
	}

}
