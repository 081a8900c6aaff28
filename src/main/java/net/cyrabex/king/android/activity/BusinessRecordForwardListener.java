/*
 * Handles the forward button on the business record web screen by moving its WebView one page
 * forward in history.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class BusinessRecordForwardListener implements
		View.OnClickListener {
	final BusinessRecordActivity activity;

	BusinessRecordForwardListener(BusinessRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.webView.goForward();
	}
}
