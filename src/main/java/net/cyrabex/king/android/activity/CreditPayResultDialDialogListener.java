/*
 * Dialog button handler on the result page. It opens the dialer filled with the qf_phone string
 * resource, then finishes every non-main page and clears the shared trade info.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;

/**
 * 点击拨打客服电话
 * 
 * 
 */
final class CreditPayResultDialDialogListener implements DialogInterface.OnClickListener {

	/** 用户点击的activity */
	final CreditPayResultActivity activity;

	CreditPayResultDialDialogListener(final CreditPayResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// ACTION_DIAL only fills in the number, and the user places the call.
		final Uri uri = Uri.parse("tel:"
				+ activity.getString(R.string.qf_phone));
		final Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		activity.startActivity(intent);

		// 调起关闭所有非MainActivity界面
		BaseApplication.instance.finishNonMainActivities();
		BaseApplication.tradeInfo = null;
	}

}
