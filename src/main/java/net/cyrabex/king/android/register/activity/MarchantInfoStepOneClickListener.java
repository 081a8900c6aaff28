/*
 * Opens protocol 1 on click. The Zero and Two listeners pass 0 and 2 to the same openProtocol.
 */
package net.cyrabex.king.android.register.activity;

import android.view.View;

final class MarchantInfoStepOneClickListener implements View.OnClickListener {
    final MarchantInfoSettingActivity activity;

    MarchantInfoStepOneClickListener(MarchantInfoSettingActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.openProtocol(1);
    }
}
