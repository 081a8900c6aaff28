/*
 * Opens the credit-card details form and passes the page's bank value on as the bank extra. The
 * input-method choice page is not finished, so it stays beneath the form.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;

/**
 * 进入信用卡信息填写页面
 * 
 * 
 */
final class CreditPaySelectInputListener implements View.OnClickListener {

	/** 用户操作页面 */
	final CreditPaySelectInputMethodActivity activity;

	CreditPaySelectInputListener(final CreditPaySelectInputMethodActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		// 跳转到填写信息页面
		final Intent intent = new Intent(activity, CreditPayActivity.class);
		intent.putExtra("bank", activity.bank);
		activity.startActivity(intent);
	}
}
