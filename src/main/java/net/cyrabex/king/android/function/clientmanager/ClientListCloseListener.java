/*
 * Click listener that finishes the ClientListActivity it was built with, closing the list screen.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

final class ClientListCloseListener implements View.OnClickListener {
	final ClientListActivity activity;
	
	ClientListCloseListener(ClientListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		activity.finish();
	}
}
