/*
 * Click listener that opens ClientProtocolActivity from ClientManagerDefaultActivity and leaves
 * that activity running, so going back returns to it.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.Intent;
import android.view.View;

final class ClientManagerProtocolClickListener implements View.OnClickListener {
	final ClientManagerDefaultActivity activity;
	
	ClientManagerProtocolClickListener(ClientManagerDefaultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ClientProtocolActivity.class);
		activity.startActivity(intent);
	}

}
