/*
 * Handles a click by logging a forgot-password analytics event and then opening the password
 * recovery screen, with the login activity serving as the context for both calls.
 */
package net.cyrabex.king.android.account;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class ForgetPwdClickListener implements android.view.View.OnClickListener {
    final LoginActivity activity;

    ForgetPwdClickListener(LoginActivity loginactivity) {
        super();
        activity = loginactivity;
    }

    @Override
    public final void onClick(View view) {
        AnalyticsHelper.onEvent(activity, "CLICK_FORGET_PWD");
        Intent intent = new Intent(activity, ForgetPwdActivity.class);
        activity.startActivity(intent);
    }
}
