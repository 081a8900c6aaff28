/*
 * Click listener that finishes ClientManagerDefaultActivity2, closing that screen.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

final class ClientManagerCloseListener implements View.OnClickListener {
	final ClientManagerDefaultActivity2 activity;
	
	ClientManagerCloseListener(ClientManagerDefaultActivity2 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
