/*
 * Dialog button handler that cancels the dialog, then asks the application to reset its cache and
 * jump, using the activity and pending action given at construction.
 */
package net.cyrabex.king.android.base;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 关闭对话框后重置缓存并跳转.
 */

final class ConfirmActionListener implements DialogInterface.OnClickListener {
	final BaseApplication application;
	final Activity activity;
	final String pendingAction;

	ConfirmActionListener(BaseApplication application, Activity activity, String pendingAction) {
		this.application = application;
		this.activity = activity;
		this.pendingAction = pendingAction;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		
		// With a null activity the dialog only closes.
		if (activity != null) {
			application.resetCacheAndJumpToActivity(activity, pendingAction);
		}
		
	}

}
