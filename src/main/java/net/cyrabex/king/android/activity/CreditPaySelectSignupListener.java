/*
 * Dialog button handler on the input-method choice page. It opens the in-app web page with a fixed
 * signup address and the title 申请上门服务, passed as the webURL and titleName extras.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * 点击信用卡支付页面的申请上门服务按钮
 * 
 * 
 */
final class CreditPaySelectSignupListener implements DialogInterface.OnClickListener {

	/** 触发响应事件的页面 */
	final CreditPaySelectInputMethodActivity activity;

	CreditPaySelectSignupListener(final CreditPaySelectInputMethodActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
	 * int)
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

		final Bundle data = new Bundle();
		data.putString("webURL", "https://merchant.example/mobile/account/signup2");
		data.putString("titleName", "申请上门服务");
		final Intent intent = new Intent(activity, AppMainWebActivity.class);
		intent.putExtras(data);
		// The button index is ignored, so every button using this listener opens the same page.
		activity.startActivity(intent);
	}
}
