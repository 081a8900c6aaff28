/*
 * Handles the back button on the business record web screen by moving its WebView one page back in
 * history.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class BusinessRecordBackListener implements
		View.OnClickListener {
	final BusinessRecordActivity activity;

	BusinessRecordBackListener(BusinessRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.webView.goBack();

	}
}
