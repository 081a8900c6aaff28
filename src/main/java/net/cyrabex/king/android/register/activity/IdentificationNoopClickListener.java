/*
 * Click listener with an empty onClick; attaching it makes a view take taps without any effect on
 * the activity.
 */
package net.cyrabex.king.android.register.activity;

import android.view.View;

/**
 * 空事件点击监听
 */
final class IdentificationNoopClickListener implements View.OnClickListener {
    final IdentificationSettingActivity activity;

    IdentificationNoopClickListener(
            IdentificationSettingActivity identificationSettingActivity) {
        this.activity = identificationSettingActivity;
    }

    @Override
    public final void onClick(View arg0) {
    }
}
