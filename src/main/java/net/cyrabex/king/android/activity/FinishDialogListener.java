/*
 * Dialog button handler that finishes ReaderActivity; the dialog and button index are ignored, so
 * every button it is set on closes the screen.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class FinishDialogListener implements android.content.DialogInterface.OnClickListener {
    final ReaderActivity activity;

    FinishDialogListener(ReaderActivity readeractivity) {
        this.activity = readeractivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
    }
}
