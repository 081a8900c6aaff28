/*
 * Re-evaluates the next button after each edit of the watched text; the before- and on-change
 * callbacks are empty, so only the settled text is acted on.
 */
package net.cyrabex.king.android.register.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 账号输入监听
 */
final class BankInputTextWatcher implements TextWatcher {
    final BankAccountSettingActivity activity;

    BankInputTextWatcher(BankAccountSettingActivity bankAccountSettingActivity) {
        this.activity = bankAccountSettingActivity;
    }

    @Override
    public final void afterTextChanged(Editable arg0) {
        activity.updateNextButtonState();
    }

    @Override
    public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
            int arg3) {
    }

    @Override
    public final void onTextChanged(CharSequence arg0, int arg1, int arg2,
            int arg3) {
    }
}
