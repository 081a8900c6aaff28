/*
 * Any click on the attached view makes the conclusion screen clear its temporary files and exit
 * through clearTempFilesAndExit.
 */
package net.cyrabex.king.android.register.activity;

import android.view.View;

/**
 * 结束点击监听
 */
final class ConclusionReminderClickListener implements View.OnClickListener {
    final ConclusionReminderActivity activity;

    ConclusionReminderClickListener(
            ConclusionReminderActivity conclusionReminderActivity) {
        this.activity = conclusionReminderActivity;

    }

    @Override
    public final void onClick(View v) {
        activity.clearTempFilesAndExit();
    }
}
