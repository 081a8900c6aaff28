/*
 * Dialog button listener tied to a ClientAddActivity; its onClick takes no action, so the click
 * changes no activity state.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.DialogInterface;

final class ClientAddDialogListener implements android.content.DialogInterface.OnClickListener {
	final ClientAddActivity activity;
	
	ClientAddDialogListener(ClientAddActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
