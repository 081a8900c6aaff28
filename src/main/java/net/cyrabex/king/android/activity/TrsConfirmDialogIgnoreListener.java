/*
 * Dialog button listener bound to TrsAccountsConfirmActivity that, like
 * TrsConfirmDialogDismissListener, runs no code when its button is pressed.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class TrsConfirmDialogIgnoreListener implements DialogInterface.OnClickListener {
    final TrsAccountsConfirmActivity activity;

    TrsConfirmDialogIgnoreListener(final TrsAccountsConfirmActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
