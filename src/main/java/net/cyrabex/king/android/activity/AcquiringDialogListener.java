/*
 * Click handler for an AcquiringActivity dialog whose onClick body is empty, so a press gets only
 * the dialog's own default handling.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class AcquiringDialogListener implements android.content.DialogInterface.OnClickListener {
    final AcquiringActivity activity;

    AcquiringDialogListener(AcquiringActivity acquiringactivity) {
        this.activity = acquiringactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
