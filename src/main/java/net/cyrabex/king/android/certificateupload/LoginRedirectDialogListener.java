/*
 * Dialog button listener that starts LoginActivity with the fromExit extra set to true and then
 * asks BaseApplication to finish every activity it tracks.
 */
package net.cyrabex.king.android.certificateupload;

import android.content.DialogInterface;
import android.content.Intent;

import net.cyrabex.king.android.account.LoginActivity;
import net.cyrabex.king.android.base.BaseApplication;

/**
 * 证件照上传 - 跳转到登录对话框
 * 
 */
final class LoginRedirectDialogListener implements DialogInterface.OnClickListener {
	final CertificateUploadActivity activity;

	LoginRedirectDialogListener(CertificateUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		intent.putExtra("fromExit", true);
		// Login is started before finishAllActivities runs, so the new screen is already requested
		// when the current activities are closed.
		activity.startActivity(intent);

		BaseApplication.instance.finishAllActivities();
	}
}
