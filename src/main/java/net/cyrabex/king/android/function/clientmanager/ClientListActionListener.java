/*
 * Keeps a reference to the owning ClientListActivity, so each click reaches that same instance's
 * search; no other state is held.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

/**
 * Search button; delegates to ClientListActivity.search.
 */
final class ClientListActionListener implements View.OnClickListener {
	final ClientListActivity activity;
	
	ClientListActionListener(ClientListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.search();
	}

}
