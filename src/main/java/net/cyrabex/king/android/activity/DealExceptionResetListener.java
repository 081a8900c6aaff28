/*
 * Reset button on the exception-trade page. It turns offline mode off, blanks the
 * current_tradeinfo session entry, and finishes the page.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseApplication;

final class DealExceptionResetListener implements View.OnClickListener {

	/** 触发响应事件的页面 */
	final DealExceptionTradeActivity activity;

	DealExceptionResetListener(final DealExceptionTradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// The close and confirm listeners run these same three steps.
		AppGlobals.isOfflineMode = false;
        BaseApplication.sessionStore.putValue("current_tradeinfo", "");
		activity.finish();
	}
}
