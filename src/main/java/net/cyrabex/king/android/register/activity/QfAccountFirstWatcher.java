/*
 * Calls QfAccountSetting.access$5600 after every edit of its field. The second and phone watchers
 * make the same call, so an edit to any watched field re-runs it.
 */
package net.cyrabex.king.android.register.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class QfAccountFirstWatcher implements TextWatcher {
    final QfAccountSetting activity;

    QfAccountFirstWatcher(QfAccountSetting activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable s) {
        QfAccountSetting.access$5600(this.activity);
    }

    /**
     * Nothing runs before or during an edit.
     */
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }
}
