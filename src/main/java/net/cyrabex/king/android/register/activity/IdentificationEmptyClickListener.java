/*
 * Click listener whose onClick is empty; a view given it accepts taps, but nothing in the activity
 * changes.
 */
package net.cyrabex.king.android.register.activity;

import android.view.View;

/**
 * 空事件点击监听
 */
final class IdentificationEmptyClickListener implements View.OnClickListener {
    final IdentificationSettingActivity activity;

    IdentificationEmptyClickListener(
            IdentificationSettingActivity identificationSettingActivity) {
        this.activity = identificationSettingActivity;
    }

    @Override
    public final void onClick(View arg0) {
    }
}
