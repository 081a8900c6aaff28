/*
 * A dialog button listener holding an AcquiringActivity; onClick has an empty body, so a click
 * runs nothing here.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class AcquiringDialogClickListener implements
		DialogInterface.OnClickListener {

	final AcquiringActivity activity;

	@Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }

    AcquiringDialogClickListener(AcquiringActivity a) {
        super();
        activity = a;
    }
}
