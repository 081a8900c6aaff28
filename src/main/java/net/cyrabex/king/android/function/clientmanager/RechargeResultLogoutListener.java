/*
 * Logout button on the recharge result screen. It opens LoginActivity with the boolean extra
 * fromExit set to true, then asks the application instance to finish all activities.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.account.LoginActivity;
import net.cyrabex.king.android.base.BaseApplication;

final class RechargeResultLogoutListener implements View.OnClickListener {
    final ClientRechargeResultActivity activity;

    RechargeResultLogoutListener(ClientRechargeResultActivity clientRechargeResultActivity) {
        this.activity = clientRechargeResultActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.activity, LoginActivity.class);
        intent.putExtra("fromExit", true);
        this.activity.startActivity(intent);
        BaseApplication.instance.finishAllActivities();
    }
}
