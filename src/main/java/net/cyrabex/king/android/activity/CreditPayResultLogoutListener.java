/*
 * Dialog button handler for logging out. It starts the login page with the boolean extra fromExit
 * set to true, then calls finishAllActivities to close every page the application tracks. The
 * button index is ignored.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;
import android.content.Intent;

import net.cyrabex.king.android.account.LoginActivity;
import net.cyrabex.king.android.base.BaseApplication;

/**
 * 点击退出登录按钮的响应事件
 * 
 * 
 */
final class CreditPayResultLogoutListener implements DialogInterface.OnClickListener {

	/** 用户操作页面 */
	final CreditPayResultActivity activity;

	CreditPayResultLogoutListener(final CreditPayResultActivity activity) {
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
		final Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		intent.putExtra("fromExit", true);
		activity.startActivity(intent);

		// 需要将所有的页面销毁
		BaseApplication.instance.finishAllActivities();
	}
}
