/*
 * Dialog button with an empty handler, so a click only does what the dialog itself does.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class ReceiptNoopDialogListener implements DialogInterface.OnClickListener {

    private final ReceiptActivity activity;

    ReceiptNoopDialogListener(ReceiptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
