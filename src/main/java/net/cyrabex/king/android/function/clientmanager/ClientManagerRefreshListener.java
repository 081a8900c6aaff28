/*
 * Click listener that makes ClientManagerDefaultActivity2 run requestStatus again on each click of
 * the bound view.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

final class ClientManagerRefreshListener implements View.OnClickListener {
	final ClientManagerDefaultActivity2 activity;
	
	ClientManagerRefreshListener(ClientManagerDefaultActivity2 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.requestStatus();
	}

}
