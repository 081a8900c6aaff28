/*
 * Dialog button handler that ignores which button fired and calls the contact page's static
 * openWeChat helper with its page.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

/**
 * 请求回叫失败后点击“重试”后的响应事件
 * 
 * 
 */
final class ContactServiceRetryListener implements DialogInterface.OnClickListener {

	/** 点击的页面 */
	final ContactCustomerServiceActivity activity;

	ContactServiceRetryListener(final ContactCustomerServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		ContactCustomerServiceActivity.openWeChat(activity);
	}
}
