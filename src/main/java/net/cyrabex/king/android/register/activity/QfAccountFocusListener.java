/*
 * Checks the passwords when the field loses focus. Validation runs once the user leaves the field,
 * not on every keystroke.
 */
package net.cyrabex.king.android.register.activity;

import android.view.View;

final class QfAccountFocusListener implements View.OnFocusChangeListener {
    final QfAccountSetting activity;

    QfAccountFocusListener(QfAccountSetting activity) {
        this.activity = activity;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.activity.validatePasswords();
        }
    }
}
