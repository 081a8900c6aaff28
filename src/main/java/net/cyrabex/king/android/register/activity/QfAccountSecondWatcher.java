/*
 * Calls QfAccountSetting.access$5600 after every edit of its field, the same call made by the
 * first and phone watchers. The before and during callbacks do nothing.
 */
package net.cyrabex.king.android.register.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class QfAccountSecondWatcher implements TextWatcher {
    final QfAccountSetting activity;

    QfAccountSecondWatcher(QfAccountSetting activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable s) {
        QfAccountSetting.access$5600(this.activity);
    }

    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }
}
