/*
 * Dialog button handler on the input-method choice page. Its onClick is empty, so a press does
 * nothing beyond the dialog's own handling, and the stored page reference is not used on click.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

/**
 * 点击信用卡支付的取消的响应事件
 * 
 * 
 */
final class CreditPaySelectCancelListener implements DialogInterface.OnClickListener {

	/** 点击按钮的页面 */
	final CreditPaySelectInputMethodActivity activity;

	CreditPaySelectCancelListener(final CreditPaySelectInputMethodActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
	 * int)
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// nothing to do
	}
}
