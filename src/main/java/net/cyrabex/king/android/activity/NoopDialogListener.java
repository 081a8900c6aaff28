/*
 * Dialog button handler whose onClick is empty, so a press gets only the dialog's default
 * handling.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class NoopDialogListener implements android.content.DialogInterface.OnClickListener {
    final ReaderActivity activity;

    NoopDialogListener(ReaderActivity readeractivity) {
        this.activity = readeractivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
