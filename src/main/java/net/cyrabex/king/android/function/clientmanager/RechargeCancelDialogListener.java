/*
 * Dialog button handler with an empty onClick, so pressing the button has no effect beyond the
 * dialog's own. It stores the activity but never reads it.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.DialogInterface;

final class RechargeCancelDialogListener implements DialogInterface.OnClickListener {
    final ClientRechargeActivity activity;

    RechargeCancelDialogListener(ClientRechargeActivity clientRechargeActivity) {
        this.activity = clientRechargeActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
