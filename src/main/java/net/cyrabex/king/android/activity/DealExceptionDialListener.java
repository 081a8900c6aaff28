/*
 * Opens the phone dialer filled with the qf_phone string resource. The exception-trade page stays
 * open, and offline mode and session data are left unchanged.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.cyrabex.king.android.R;

final class DealExceptionDialListener implements View.OnClickListener {

	/** 触发响应事件的页面 */
	final DealExceptionTradeActivity activity;

	DealExceptionDialListener(final DealExceptionTradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		final Uri uri = Uri.parse("tel:" + activity.getString(R.string.qf_phone));
		final Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		activity.startActivity(intent);
	}
}
