/*
 * Ties agreeButton to a check box on the preview screen, so the button is enabled exactly while
 * the box is checked.
 */
package net.cyrabex.king.android.register.activity;

import android.widget.CompoundButton;

final class PreviewCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PreviewActivity activity;

    PreviewCheckListener(PreviewActivity activity) {
        this.activity = activity;
    }

    public final void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        // Each toggle sets the state outright, whatever the button's previous state was.
        if (!isChecked) {
            this.activity.agreeButton.setEnabled(false);
        } else {
            this.activity.agreeButton.setEnabled(true);
        }
    }
}
