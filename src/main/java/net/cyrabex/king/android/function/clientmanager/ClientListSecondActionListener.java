/*
 * Keeps the owning ClientListActivity, so every click on the bound view runs reload on that same
 * instance.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

/**
 * Delegates to ClientListActivity.reload on the owning activity.
 */
final class ClientListSecondActionListener implements View.OnClickListener {
	final ClientListActivity activity;
	
	ClientListSecondActionListener(ClientListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.reload();
	}

}
