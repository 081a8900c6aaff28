/*
 * Handles the exit confirmation from the trade list. A test account is sent to SplashActivity, and
 * any other user goes to LoginActivity with the extra fromExit set to true. In both cases the new
 * activity is started first, and then BaseApplication.instance.finishAllActivities() is called.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;
import android.content.Intent;

import net.cyrabex.king.android.SplashActivity;
import net.cyrabex.king.android.account.LoginActivity;
import net.cyrabex.king.android.base.BaseApplication;

final class TradeListExitDialogListener
    implements DialogInterface.OnClickListener {
	final TradeListActivityV2 activity;

	@Override
    public final void onClick(DialogInterface dialogi, int i) {
		if(BaseApplication.instance.userInfo.isTestAccount()) {
			Intent intent = new Intent();
			intent.setClass(activity, SplashActivity.class);
	        
	        activity.startActivity(intent);
	        BaseApplication.instance.finishAllActivities();
		} else {
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        intent.putExtra("fromExit", true);
        
        activity.startActivity(intent);
        BaseApplication.instance.finishAllActivities();
		}
    }

    TradeListExitDialogListener(TradeListActivityV2 a) {
        super();
        activity = a;
    }
}
