/*
 * Dialog button handler for the trade detail screen. It builds a "tel:" URI from the qf_phone
 * resource and opens the dialer with it, leaving the call itself to the user.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import net.cyrabex.king.android.R;

/**
 * 超过撤销时间：拨打客服电话
 */
final class ContactServiceListener implements DialogInterface.OnClickListener {

	final TradeDetailActivity activity;

	ContactServiceListener(TradeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Uri uri = Uri.parse("tel:" + activity.getString(R.string.qf_phone));
		activity.startActivity(new Intent(Intent.ACTION_DIAL, uri));
	}
}
