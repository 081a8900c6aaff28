/*
 * Handles the reload button on the business record web screen by reloading the current page in its
 * WebView.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class BusinessRecordReloadListener implements
		View.OnClickListener {
	final BusinessRecordActivity activity;

	BusinessRecordReloadListener(BusinessRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		activity.webView.reload();
	}
}
