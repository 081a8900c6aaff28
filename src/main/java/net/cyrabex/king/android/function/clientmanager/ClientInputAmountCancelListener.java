/*
 * Dialog button listener holding a ClientInputAmountActivity; its onClick takes no action, so
 * pressing the button changes nothing in that activity.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.DialogInterface;

final class ClientInputAmountCancelListener implements
		DialogInterface.OnClickListener {
	final ClientInputAmountActivity activity;

	ClientInputAmountCancelListener(ClientInputAmountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
