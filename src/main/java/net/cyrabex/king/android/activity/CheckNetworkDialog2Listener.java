/*
 * Handles a click on the network check screen by showing the activity's managed dialog with id 2.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class CheckNetworkDialog2Listener implements View.OnClickListener {
	final CheckNetworkActivity activity;

	CheckNetworkDialog2Listener(CheckNetworkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showDialog(2);
	}
}
