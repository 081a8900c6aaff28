/*
 * Handles a dialog button that removes managed dialog 2 from the activity, so a later
 * showDialog(2) builds it again instead of reusing it.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class CheckNetworkDialogDismissListener implements
		DialogInterface.OnClickListener {
	final CheckNetworkActivity activity;

	CheckNetworkDialogDismissListener(CheckNetworkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.removeDialog(2);
	}
}
