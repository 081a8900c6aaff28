/*
 * Handles the retry button on the network check screen by calling finishByNetworkType on the
 * activity.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class CheckNetworkRetryListener implements View.OnClickListener {
	final CheckNetworkActivity activity;

	CheckNetworkRetryListener(CheckNetworkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finishByNetworkType();
	}
}
