/*
 * Dialog button handler that sends the user back to LoginActivity. It starts the login screen,
 * asks BaseApplication to finish all tracked activities, and then reports a failed result to any
 * waiting trade-cloud callback.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;
import android.content.Intent;

import net.cyrabex.king.android.account.LoginActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.function.tradecloud.result.CallbackResultSender;

final class LogoutDialogListener implements android.content.DialogInterface.OnClickListener {
    final ReaderActivity activity;

    LogoutDialogListener(ReaderActivity readeractivity) {
        this.activity = readeractivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);
        BaseApplication.instance.finishAllActivities();
        // The application context is used because it outlives the activities just finished.
        if (ReaderHolder.tradeCloudCallback != null) {
            CallbackResultSender.sendResult(activity.getApplicationContext(), false);
        }
    }
}
