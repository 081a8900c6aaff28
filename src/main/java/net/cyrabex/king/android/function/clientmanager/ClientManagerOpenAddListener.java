/*
 * Click listener that starts ClientAddActivity from ClientManagerDefaultActivity2 without
 * finishing it, so the manager screen stays in the back stack.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.Intent;
import android.view.View;

final class ClientManagerOpenAddListener implements View.OnClickListener {
	final ClientManagerDefaultActivity2 activity;
	
	ClientManagerOpenAddListener(ClientManagerDefaultActivity2 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ClientAddActivity.class);
		activity.startActivity(intent);
	}

}
