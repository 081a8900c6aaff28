package net.cyrabex.king.android.function.account.activity;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.SplashActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.AnalyticsHelper;

final class AccountLogoutListener implements View.OnClickListener {
	final AccountActivityV2 activity;
	
	AccountLogoutListener(AccountActivityV2 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		AnalyticsHelper.onEvent(activity, "CLICK_LOGIN_OUT");
		
		// The birthday reminder alarm is cancelled and the stored password is blanked before SplashActivity starts
		// with the current api mode. All tracked activities are finished last.
		activity.cancelBirthdayReminder();
		BaseApplication.sessionStore.putValue("pwd", "");
		
		Intent intent = new Intent(activity, SplashActivity.class);
		intent.putExtra("api", BaseApplication.apiMode);
		intent.putExtra("isFromOut", false);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		BaseApplication.instance.finishAllActivities();
	}
}
