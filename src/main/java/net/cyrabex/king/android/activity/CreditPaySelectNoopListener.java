/*
 * Dialog button handler on the input-method choice page whose onClick is empty. A press does
 * nothing beyond the dialog's own handling, whichever button index is passed.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

/**
 * 点击对话框按钮的空响应
 * 
 * 
 */
final class CreditPaySelectNoopListener implements DialogInterface.OnClickListener {

	/** 点击按钮的页面 */
	final CreditPaySelectInputMethodActivity activity;

	CreditPaySelectNoopListener(final CreditPaySelectInputMethodActivity activity) {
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
		// nothing else to do
	}
}
