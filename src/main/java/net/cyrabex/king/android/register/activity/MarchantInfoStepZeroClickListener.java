/*
 * Opens protocol 0 on click. The One and Two listeners pass 1 and 2 to the same openProtocol.
 */
package net.cyrabex.king.android.register.activity;

import android.view.View;

final class MarchantInfoStepZeroClickListener implements View.OnClickListener {
    final MarchantInfoSettingActivity activity;

    MarchantInfoStepZeroClickListener(MarchantInfoSettingActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.openProtocol(0);
    }
}
