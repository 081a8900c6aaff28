/*
 * Closes the identification screen on click by calling finish on the stored activity; nothing is
 * saved or checked first.
 */
package net.cyrabex.king.android.register.activity;

import android.view.View;

/**
 * 完成按钮点击监听
 */
final class IdentificationFinishClickListener implements View.OnClickListener {
    final IdentificationSettingActivity activity;

    IdentificationFinishClickListener(
            IdentificationSettingActivity identificationSettingActivity) {
        this.activity = identificationSettingActivity;
    }

    @Override
    public final void onClick(View v) {
        // 关闭Activity
        activity.finish();
    }
}
