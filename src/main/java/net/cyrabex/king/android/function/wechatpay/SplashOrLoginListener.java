/*
 * Dialog button handler that leaves the payment flow for a fresh start. A test account goes to
 * SplashActivity, and any other account goes to LoginActivity with fromExit set to true. In both
 * cases the new screen is started before finishAllActivities is called.
 */
package net.cyrabex.king.android.function.wechatpay;

import android.content.DialogInterface;
import android.content.Intent;

import net.cyrabex.king.android.SplashActivity;
import net.cyrabex.king.android.account.LoginActivity;
import net.cyrabex.king.android.base.BaseApplication;

final class SplashOrLoginListener implements DialogInterface.OnClickListener {
    SplashOrLoginListener(WeChatQrcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // userInfo must be set, because the branch reads isTestAccount from it.
        if (BaseApplication.instance.userInfo.isTestAccount()) {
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

    final WeChatQrcodeActivity activity;
}
