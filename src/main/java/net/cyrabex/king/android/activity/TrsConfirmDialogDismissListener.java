/*
 * Button listener for a dialog on the transfer confirmation screen; onClick is empty, so a press
 * starts nothing and changes no state.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class TrsConfirmDialogDismissListener implements DialogInterface.OnClickListener {
    final TrsAccountsConfirmActivity activity;

    TrsConfirmDialogDismissListener(final TrsAccountsConfirmActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
