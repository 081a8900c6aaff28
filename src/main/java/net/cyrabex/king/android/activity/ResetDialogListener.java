/*
 * Dialog button handler that calls resetReader on ReaderActivity for any button it is set on.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class ResetDialogListener implements android.content.DialogInterface.OnClickListener {
    final ReaderActivity activity;

    ResetDialogListener(ReaderActivity readeractivity) {
        this.activity = readeractivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.resetReader();
    }
}
