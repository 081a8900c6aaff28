/*
 * Dialog button handler for the empty phone-number prompt. Its onClick has no body, so a press
 * does nothing beyond the dialog's own handling.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

/**
 * 输入的电话号码为空时的响应事件
 * 
 * 
 */
final class ContactServiceEmptyListener implements DialogInterface.OnClickListener {

	/** 点击按钮的页面 */
	final ContactCustomerServiceActivity activity;

	ContactServiceEmptyListener(final ContactCustomerServiceActivity activity) {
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
	}
}
