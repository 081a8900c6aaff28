/*
 * Closes the bank account setting screen whenever the view this listener is attached to is
 * clicked, using the activity reference stored at construction.
 */
package net.cyrabex.king.android.register.activity;

import android.view.View;

/**
 * 银行账号完成监听
 */
final class BankAccountFinishClickListener implements View.OnClickListener {
    final BankAccountSettingActivity activity;

    BankAccountFinishClickListener(
            BankAccountSettingActivity bankAccountSettingActivity) {
        this.activity = bankAccountSettingActivity;
    }

    @Override
    public final void onClick(View arg0) {
        activity.finish();
    }
}
