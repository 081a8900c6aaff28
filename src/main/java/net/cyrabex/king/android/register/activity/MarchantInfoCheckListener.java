/*
 * Ties completeButton to a check box, so the button is enabled exactly while the box is checked.
 */
package net.cyrabex.king.android.register.activity;

import android.widget.CompoundButton;

final class MarchantInfoCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MarchantInfoSettingActivity activity;

    MarchantInfoCheckListener(MarchantInfoSettingActivity activity) {
        this.activity = activity;
    }

    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        // Each toggle sets the state directly, so the most recent event before the button is read
        // decides it.
        if (!isChecked) {
            this.activity.completeButton.setEnabled(false);
        } else {
            this.activity.completeButton.setEnabled(true);
        }
    }
}
