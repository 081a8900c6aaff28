/*
 * Dialog button listener bound to a ClientInputAmountActivity whose onClick does nothing, so the
 * click leaves the activity's fields and state as they were.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.DialogInterface;

final class ClientInputAmountDismissListener implements
		DialogInterface.OnClickListener {
	final ClientInputAmountActivity activity;
	
	ClientInputAmountDismissListener(ClientInputAmountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
