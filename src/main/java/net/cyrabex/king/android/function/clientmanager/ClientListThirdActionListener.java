/*
 * Keeps the owning ClientListActivity, so every click on the bound view runs loadMore on that same
 * instance.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

/**
 * Delegates to ClientListActivity.loadMore on the owning activity.
 */
final class ClientListThirdActionListener implements View.OnClickListener {
	final ClientListActivity activity;
	
	ClientListThirdActionListener(ClientListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.loadMore();
	}

}
