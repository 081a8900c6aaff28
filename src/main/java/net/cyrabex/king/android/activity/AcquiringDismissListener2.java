/*
 * Dialog button listener tied to an AcquiringActivity; its onClick is empty, so a click gets only
 * the dialog's own default handling.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class AcquiringDismissListener2 implements DialogInterface.OnClickListener {

    final AcquiringActivity activity;

    AcquiringDismissListener2(AcquiringActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(DialogInterface dialog,
                              int which) {

    }

}
