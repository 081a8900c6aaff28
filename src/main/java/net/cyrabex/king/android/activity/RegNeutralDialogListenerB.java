/*
 * Neutral dialog button whose handler does nothing, leaving any effect of the click to the dialog
 * itself.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class RegNeutralDialogListenerB implements DialogInterface.OnClickListener {

    private final RegActivity activity;

    RegNeutralDialogListenerB(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
