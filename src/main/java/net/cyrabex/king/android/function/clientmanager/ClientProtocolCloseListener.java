/*
 * Click listener that finishes ClientProtocolActivity, closing the protocol screen.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

final class ClientProtocolCloseListener implements View.OnClickListener {
	final ClientProtocolActivity activity;
	
	ClientProtocolCloseListener(ClientProtocolActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		activity.finish();
	}

}
