/*
 * Handles a click on the balance history screen. Users whose user code is "1" get an analytics
 * event and dialog 2. Everyone else gets a new global trade record and is sent to the card reader
 * screen.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;

final class BalanceHistoryCardReadListener implements
		View.OnClickListener {
	final BalanceHistoryActivity activity;

	BalanceHistoryCardReadListener(BalanceHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Taps that CommonUtils.isRapidRepeat() flags are dropped before any state changes.
		if (CommonUtils.isRapidRepeat()) {
			return;
		}
		if (BaseApplication.instance.userInfo.getUserCode() != null
				&& BaseApplication.instance.userInfo.getUserCode().equals("1")) {
			AnalyticsHelper.onEvent(activity, "HAVE_NO_QPOS");
			activity.showDialog(2);
		} else {
			// The global trade is replaced, so earlier trade state is lost. Type 5 is set both on
			// the trade and as the intent's type extra, and the amount is set to "0".
			BaseApplication.tradeInfo = null;
			BaseApplication.tradeInfo = new TradeInfo();
			BaseApplication.tradeInfo.setType(5);
			BaseApplication.tradeInfo.setTxamt("0");
			Intent startMain = new Intent(activity, ReaderActivity.class);
			startMain.putExtra("type", 5);
			activity.startActivity(startMain);
		}
	}

}
