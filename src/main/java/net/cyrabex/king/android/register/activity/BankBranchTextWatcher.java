package net.cyrabex.king.android.register.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 网点输入监听
 */
final class BankBranchTextWatcher implements TextWatcher {
    final BankAccountSettingActivity activity;

    BankBranchTextWatcher(BankAccountSettingActivity bankAccountSettingActivity) {
        this.activity = bankAccountSettingActivity;
    }

    /**
     * The no-match text is cleared rather than validated. Clearing fires this watcher again with
     * empty text, which then reaches updateNextButtonState.
     */
    @Override
    public final void afterTextChanged(Editable arg0) {
        if (arg0 != null
                && arg0.toString().equals("对不起，没有匹配网点")) {
            activity.netPointInput.setText("");
        } else {
            activity.updateNextButtonState();

        }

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
