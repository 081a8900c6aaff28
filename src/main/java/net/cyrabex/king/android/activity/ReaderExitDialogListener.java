/*
 * Dialog button that simply finishes ReaderActivity, without the callback reporting done by the
 * other exit listeners.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class ReaderExitDialogListener implements DialogInterface.OnClickListener {

    private final ReaderActivity activity;

    ReaderExitDialogListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
