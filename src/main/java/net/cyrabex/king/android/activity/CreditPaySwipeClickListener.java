/*
 * Starts the card reader page for swiping a credit card, passing the please_swipe_credit_card text
 * and expecting a result under request code 1. It then replaces the shared trade info with a new
 * record of type 7.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.DeviceChecker;

/**
 * 刷卡输入银行卡号
 * 
 * 
 */
final class CreditPaySwipeClickListener implements View.OnClickListener {

	/** 用户操作页面 */
	final CreditPaySelectInputMethodActivity activity;

	CreditPaySwipeClickListener(final CreditPaySelectInputMethodActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		// Taps that CommonUtils.isRapidRepeat reports as too quick a repeat are dropped, so a
		// burst starts one reader page.
		if (CommonUtils.isRapidRepeat()) {
			return;
		}

		// Test accounts skip the user-code and bonded-device checks; otherwise both branches
		// launch the reader and reset the trade info in the same way.
		if (BaseApplication.instance.userInfo.isTestAccount()) {
			// 跳转到刷卡页面
			final Intent intent = new Intent(activity, ReaderActivity.class);
			intent.putExtra("text", activity.getResources().getString(R.string.please_swipe_credit_card));
			// The reader's answer comes back to this page under request code 1.
			activity.startActivityForResult(intent, 1);

			BaseApplication.tradeInfo = null;
			BaseApplication.tradeInfo = new TradeInfo();
			BaseApplication.tradeInfo.setType(7);
		} else {
			// A user code of "1" logs HAVE_NO_QPOS and shows dialog 4; a null user code passes.
			if (BaseApplication.instance.userInfo.getUserCode() != null && BaseApplication.instance.userInfo.getUserCode().equals("1")) {
				AnalyticsHelper.onEvent(activity, "HAVE_NO_QPOS");
				activity.showDialog(4);
				return;
			}
			// Dialog 1 is shown only when cachedArray exists and has no bonded device; a null
			// cachedArray skips the check.
			if (  BaseApplication.cachedArray != null ) {
				if (!DeviceChecker.hasBondedDevice(BaseApplication.cachedArray)) {
					activity.showDialog(1);
					return;
				}
			}

			// 跳转到刷卡页面
			final Intent intent = new Intent(activity, ReaderActivity.class);
			intent.putExtra("text", activity.getResources().getString(R.string.please_swipe_credit_card));
			activity.startActivityForResult(intent, 1);

			BaseApplication.tradeInfo = null;
			BaseApplication.tradeInfo = new TradeInfo();
			BaseApplication.tradeInfo.setType(7);
		}
	}
}
