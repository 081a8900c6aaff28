/*
 * Handles a dialog button on the password change screen with an empty onClick, so the click
 * changes nothing.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class ChangePwdDialogNoOpListener implements
		DialogInterface.OnClickListener {
	final ChangePwdActivity activity;

	ChangePwdDialogNoOpListener(final ChangePwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
