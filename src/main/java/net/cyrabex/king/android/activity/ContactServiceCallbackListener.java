/*
 * Dialog button handler that ignores which button fired and calls the contact page's static openQQ
 * helper with the page it was built for.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

/**
 * 点击对话框的“回叫”按钮的响应事件
 * 
 * 
 */
final class ContactServiceCallbackListener implements DialogInterface.OnClickListener {

	/** 点击的页面 */
	final ContactCustomerServiceActivity activity;

	ContactServiceCallbackListener(final ContactCustomerServiceActivity activity) {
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
		ContactCustomerServiceActivity.openQQ(activity);
	}
}
