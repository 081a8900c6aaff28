/*
 * Opens MarchantInfoSettingActivity on click only when QfAccountSetting.access$4500 returns true.
 * If it returns false, nothing happens and the screen stays open.
 */
package net.cyrabex.king.android.register.activity;

import android.content.Intent;
import android.view.View;

final class QfAccountNextClickListener implements View.OnClickListener {
    final QfAccountSetting activity;

    QfAccountNextClickListener(QfAccountSetting activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        if (QfAccountSetting.access$4500(this.activity)) {
            this.activity.startActivity(new Intent(this.activity,
                    MarchantInfoSettingActivity.class));
        }
    }
}
