/*
 * Confirms a drawn signature. On the first tap it marks the page signed, encodes the signature
 * data into the shared trade info, opens the trade processing page, and closes both this page and
 * any open drawing page.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.ImageUtils;

/**
 * 点击Confirm按钮的响应事件
 * 
 * 
 */
final class ConfirmSignClickListener implements View.OnClickListener {

	/** 点击的页面 */
	final ConfirmSignActivity activity;

	ConfirmSignClickListener(final ConfirmSignActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// The signed flag turns repeat taps into no-ops, so the signature is encoded and the next
		// page started only once.
		if (activity.signed) {
			return;
		}
		ConfirmSignActivity.markSigned(activity);
		final String signatureStr = ImageUtils
				.encodeToString(activity.signData);
		BaseApplication.tradeInfo
				.setSignature(signatureStr);
		final Intent intent = new Intent();
		intent.setClass(activity, TradeProcessActivity.class);
		activity.startActivity(intent);
		activity.finish();
		// The drawing page is looked up by class name and may already be gone, hence the null
		// check before clearing and finishing it.
		final PaintActivity paintActivity = (PaintActivity) BaseApplication.instance
				.findActivityByClassName(PaintActivity.class.getName());
		if (paintActivity != null) {
			paintActivity.clearSignature();
			paintActivity.finish();
		}
	}
}
