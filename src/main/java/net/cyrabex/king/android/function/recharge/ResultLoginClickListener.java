/*
 * Click handler that sends the user back to the login screen. It starts LoginActivity with the
 * "fromExit" extra set to true, then asks BaseApplication to finish all open activities.
 */
package net.cyrabex.king.android.function.recharge;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.account.LoginActivity;
import net.cyrabex.king.android.base.BaseApplication;

final class ResultLoginClickListener implements View.OnClickListener {

    final RechargeResultActivity activity;

    ResultLoginClickListener(RechargeResultActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();

        intent.setClass(activity, LoginActivity.class);
        intent.putExtra("fromExit", true);
        activity.startActivity(intent);

        BaseApplication.instance.finishAllActivities();
    }
}
