/*
 * Restarts device selection at once on the thread that delivers the click, unlike
 * DelayedRetryListener, which waits three seconds on an executor.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class ReconnectDialogListener implements android.content.DialogInterface.OnClickListener {
    final ReaderActivity activity;

    ReconnectDialogListener(ReaderActivity readeractivity) {
        this.activity = readeractivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.initDeviceSelection();
    }
}
