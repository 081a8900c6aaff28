/*
 * Dialog button that restarts card reading by calling ReaderActivity.startCardRead.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class ReaderStopDialogListener implements DialogInterface.OnClickListener {

    private final ReaderActivity activity;

    ReaderStopDialogListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.startCardRead();
    }
}
