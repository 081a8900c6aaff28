/*
 * Dialog neutral-button listener that keeps a ClientInputAmountActivity reference; its onClick
 * body is empty, so a click alters none of the activity's state.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.DialogInterface;

final class ClientInputAmountNeutralListener implements
		DialogInterface.OnClickListener {
	final ClientInputAmountActivity activity;
	
	ClientInputAmountNeutralListener(ClientInputAmountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
