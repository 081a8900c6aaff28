/*
 * Button action for the session-timeout dialog opened by AnnounceHandler. It removes the stored
 * session of the current user, then opens LoginActivity and finishes the announcement screen. The
 * handler's presenter context must be an AnnounceActivity for these casts.
 */
package net.cyrabex.king.android.function.notification;

import android.content.DialogInterface;
import android.content.Intent;

import net.cyrabex.king.android.account.LoginActivity;
import net.cyrabex.king.android.activity.AnnounceActivity;
import net.cyrabex.king.android.base.BaseApplication;

final class LogoutClickListener implements DialogInterface.OnClickListener {

	final AnnounceHandler handler;

	LogoutClickListener(AnnounceHandler handler) {
		this.handler = handler;
	}

	public void onClick(DialogInterface dia, int which) {
		// 删除本地Session
		BaseApplication.sessionStore
				.removeSession(BaseApplication.instance.userInfo.getUserId());
		// 跳转到登录界面
		Intent intent1 = new Intent();
		intent1.setClass((AnnounceActivity) handler.presenter.context,
				LoginActivity.class);
		((AnnounceActivity) handler.presenter.context).startActivity(intent1);
		((AnnounceActivity) handler.presenter.context).finish();
	}
}
