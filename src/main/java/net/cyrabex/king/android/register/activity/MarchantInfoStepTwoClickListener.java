/*
 * Opens protocol 2 on click. The Zero and One listeners pass 0 and 1 to the same openProtocol.
 */
package net.cyrabex.king.android.register.activity;

import android.view.View;

final class MarchantInfoStepTwoClickListener implements View.OnClickListener {
    final MarchantInfoSettingActivity activity;

    MarchantInfoStepTwoClickListener(MarchantInfoSettingActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.openProtocol(2);
    }
}
