/*
 * Drives the phone check as the user types. At exactly 11 characters, a valid number triggers
 * requestConfirmCode and an invalid one shows invalidateNumber. Any other length resets both
 * checks and their visible results.
 */
package net.cyrabex.king.android.register.activity;

import android.text.Editable;
import android.text.TextWatcher;

import net.cyrabex.king.android.R;

final class QfAccountPhoneWatcher implements TextWatcher {
    final QfAccountSetting activity;

    QfAccountPhoneWatcher(QfAccountSetting activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable s) {
        // access$5600 runs on every edit, before the length test.
        QfAccountSetting.access$5600(this.activity);
        // Typing the 11th digit starts the request. Deleting back to 10 clears phoneChecked,
        // codeChecked, the result texts and both fields' icons.
        if (s.length() == 11) {
            if (this.activity.isPhoneValid()) {
                this.activity.requestConfirmCode();
            } else {
                this.activity.showPhoneError(R.string.invalidateNumber);
            }
        } else {
            this.activity.phoneChecked = false;
            this.activity.codeChecked = false;
            // The code field is emptied only if it already holds text.
            if (!this.activity.confirmCodeInput.getText().toString()
                    .equals("")) {
                this.activity.confirmCodeInput.setText("");
            }
            this.activity.hidePhoneOrConfirmResult(R.id.tv_confirm_result);
            this.activity.hidePhoneOrConfirmResult(R.id.tv_phone_result);
            QfAccountSetting.clearCompoundDrawables(this.activity.confirmCodeInput);
            QfAccountSetting.clearCompoundDrawables(this.activity.phoneInput);
        }
    }

    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }
}
