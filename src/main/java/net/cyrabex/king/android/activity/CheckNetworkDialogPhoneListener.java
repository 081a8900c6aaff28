/*
 * Dialog button handler on the network-check screen. It opens the phone dialer with the number
 * from the qf_phone string resource. ACTION_DIAL only fills in the number, so the user still has
 * to place the call.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import net.cyrabex.king.android.R;

/**
 * 场景：拨打客服电话
 * 使用位置：CheckNetworkActivity
 */
final class CheckNetworkDialogPhoneListener implements DialogInterface.OnClickListener {

	final CheckNetworkActivity activity;

	CheckNetworkDialogPhoneListener(CheckNetworkActivity paramCheckNetworkActivity) {
		this.activity = paramCheckNetworkActivity;
	}

	@Override
	public final void onClick(DialogInterface paramDialog, int paramWhich) {
		Uri uri = Uri.parse("tel:" + activity.getString(R.string.qf_phone));
		activity.startActivity(new Intent(Intent.ACTION_DIAL, uri));
	}
}
