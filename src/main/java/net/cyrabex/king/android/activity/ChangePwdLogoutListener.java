/*
 * Sends the user back to login from a password change dialog button. It starts LoginActivity
 * first, then asks the application to finish all the activities it tracks.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;
import android.content.Intent;

import net.cyrabex.king.android.account.LoginActivity;
import net.cyrabex.king.android.base.BaseApplication;

final class ChangePwdLogoutListener implements
		DialogInterface.OnClickListener {
	final ChangePwdActivity activity;

	ChangePwdLogoutListener(ChangePwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(activity,
				LoginActivity.class);
		activity.startActivity(intent);
		BaseApplication.instance.finishAllActivities();
	}
}
