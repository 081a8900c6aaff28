/*
 * Finishes QfAccountSetting when the attached view is clicked, with no check or prompt first.
 */
package net.cyrabex.king.android.register.activity;

import android.view.View;

final class QfAccountCloseListener implements View.OnClickListener {
    final QfAccountSetting activity;

    QfAccountCloseListener(QfAccountSetting qfAccountSetting) {
        this.activity = qfAccountSetting;
    }

    public final void onClick(View v) {
        this.activity.finish();
    }
}
