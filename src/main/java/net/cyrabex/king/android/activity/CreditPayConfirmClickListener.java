/*
 * Handles the confirm tap on the credit-card confirm page. After gate checks it opens the card
 * reader page and replaces the shared trade info with a new record built from the page's amount,
 * card number, bank and mobile.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.DeviceChecker;

/**
 * 点击信用卡交易确认页面的确认按钮
 * 
 */
final class CreditPayConfirmClickListener implements View.OnClickListener {

	/** 触发响应事件的页面 */
	final CreditPayConfirmActivity activity;

	CreditPayConfirmClickListener(final CreditPayConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// Taps that CommonUtils.isRapidRepeat reports as too quick a repeat are dropped, so a
		// burst yields one reader page and one trade record.
		if (CommonUtils.isRapidRepeat()) {
			return;
		}

		if (!CommonUtils.isNetworkAvailable(activity)) {
			// With no network, dialog 1 is shown and no trade info is created.
			activity.showDialog(1);
		} else {
			// A user code of "1" stops the flow with a HAVE_NO_QPOS event and dialog 4; a null
			// user code passes this check.
			if (BaseApplication.instance.userInfo.getUserCode() != null && BaseApplication.instance.userInfo.getUserCode().equals("1")) {
				AnalyticsHelper.onEvent(activity, "HAVE_NO_QPOS");
				activity.showDialog(4);
				return;
			}
			// The bonded-device check runs only when cachedArray is set; when it is null the flow
			// goes straight on to the reader.
			if (  BaseApplication.cachedArray != null ) {
				if (!DeviceChecker.hasBondedDevice(BaseApplication.cachedArray)) {
					activity.showDialog(3);
					return;
				}
			}

			AnalyticsHelper.onEvent(activity, "CLICK_CONFIRM_CREDIT");
			// 跳转到刷卡页面要求刷卡
			final Intent intent = new Intent();
			intent.setClass(activity, ReaderActivity.class);
			final Bundle data = new Bundle();
			intent.putExtras(data);
			activity.startActivity(intent);

			// The old record is dropped for a fresh one of type 9; spaces are stripped from the
			// card number, so "1234 5678 9012" is stored as "123456789012".
			BaseApplication.tradeInfo = null;
			BaseApplication.tradeInfo = new TradeInfo();
			BaseApplication.tradeInfo.setTxamt(String.valueOf(activity.senderAmount));
			BaseApplication.tradeInfo.setType(9);
			BaseApplication.tradeInfo.setIncardcd(activity.creditCardNo.replaceAll(" ", ""));
			BaseApplication.tradeInfo.setBankName(activity.bank);
			BaseApplication.tradeInfo.setPhoneNumber(activity.mobile);
		}
	}
}
