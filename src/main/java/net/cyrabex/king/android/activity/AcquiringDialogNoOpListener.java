/*
 * Handles a dialog button on the acquiring screen with an empty onClick, so any dismissal is left
 * to the dialog itself.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class AcquiringDialogNoOpListener implements
		DialogInterface.OnClickListener {
	final AcquiringActivity activity;

	AcquiringDialogNoOpListener(AcquiringActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
