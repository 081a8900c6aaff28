/*
 * Handles a dialog button on the balance history screen with an empty onClick, so the click
 * changes no state.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class BalanceHistoryDialogNoOpListener implements
		DialogInterface.OnClickListener {
	final BalanceHistoryActivity activity;

	BalanceHistoryDialogNoOpListener(BalanceHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
