/*
 * Opens the phone dialer with the number from the qf_phone resource when the service phone icon is
 * tapped. Unlike the dialog variant, it closes no pages and keeps the trade info.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.cyrabex.king.android.R;

/**
 * 点击客服电话图标后的响应事件
 * 
 * 
 */
final class CreditPayResultDialListener implements View.OnClickListener {

	/** 点击的页面 */
	final CreditPayResultActivity activity;

	CreditPayResultDialListener(final CreditPayResultActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		final Uri uri = Uri.parse("tel:"
				+ activity.getString(R.string.qf_phone));
		final Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		activity.startActivity(intent);
	}
}
