/*
 * Handles a dialog button on the balance history screen with an empty onClick, so any dismissal is
 * left to the dialog.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class BalanceHistoryDismissListener implements
		DialogInterface.OnClickListener {
	final BalanceHistoryActivity activity;

	BalanceHistoryDismissListener(BalanceHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
