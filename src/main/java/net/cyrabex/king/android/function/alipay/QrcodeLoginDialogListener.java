/*
 * Dialog button handler that sends a test account back to SplashActivity and any other account to
 * LoginActivity with fromExit set, then finishes every activity.
 */
package net.cyrabex.king.android.function.alipay;

import android.content.DialogInterface;
import android.content.Intent;

import net.cyrabex.king.android.SplashActivity;
import net.cyrabex.king.android.account.LoginActivity;
import net.cyrabex.king.android.base.BaseApplication;

final class QrcodeLoginDialogListener implements DialogInterface.OnClickListener {
    final AlipayQrcodeActivity activity;

    QrcodeLoginDialogListener(AlipayQrcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // userInfo must already be set on the application instance, or this check throws before
        // any screen starts.
        if (BaseApplication.instance.userInfo.isTestAccount()) {
            Intent intent = new Intent();
            intent.setClass(this.activity, SplashActivity.class);
            this.activity.startActivity(intent);
            BaseApplication.instance.finishAllActivities();
        } else {
            Intent intent = new Intent();
            intent.setClass(this.activity, LoginActivity.class);
            intent.putExtra("fromExit", true);
            // startActivity only queues the launch, so the new screen is requested before
            // finishAllActivities closes the current ones.
            this.activity.startActivity(intent);
            BaseApplication.instance.finishAllActivities();
        }
    }
}
