/*
 * Handles a dialog button on the network check screen with an empty onClick, so the click changes
 * no state.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class CheckNetworkDialogNoOpListener implements
		DialogInterface.OnClickListener {
	final CheckNetworkActivity activity;

	CheckNetworkDialogNoOpListener(CheckNetworkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
