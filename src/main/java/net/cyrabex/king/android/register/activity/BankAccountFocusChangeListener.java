/*
 * Whenever the attached view gains focus, records the activity's fixed accountNumberInput field as
 * activeAccountInput; arg0 is ignored, and losing focus leaves the field untouched.
 */
package net.cyrabex.king.android.register.activity;

import android.view.View;

/**
 * 账号焦点改变监听
 */
final class BankAccountFocusChangeListener implements View.OnFocusChangeListener {
    final BankAccountSettingActivity activity;

    BankAccountFocusChangeListener(
            BankAccountSettingActivity bankAccountSettingActivity) {
        this.activity = bankAccountSettingActivity;
    }

    @Override
    public final void onFocusChange(View arg0, boolean arg1) {
        if (arg1) {// 获得焦点
            activity.activeAccountInput = activity.accountNumberInput;
        }

    }
}
