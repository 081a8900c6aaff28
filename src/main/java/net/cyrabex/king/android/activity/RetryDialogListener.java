/*
 * Handles a dialog press by calling ReaderActivity.resetReader; the button index is not checked.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class RetryDialogListener implements android.content.DialogInterface.OnClickListener {
    final ReaderActivity activity;

    RetryDialogListener(ReaderActivity readeractivity) {
        this.activity = readeractivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.resetReader();
    }
}
