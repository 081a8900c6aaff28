/*
 * A pull-to-refresh callback that calls refreshTradeList on the activity with true.
 */
package net.cyrabex.king.android.activity;

import android.support.v4.widget.SwipeRefreshLayout;

final class TradeListRefreshListener implements SwipeRefreshLayout.OnRefreshListener{

	final TradeListActivityV2 activity;

	TradeListRefreshListener(TradeListActivityV2 a) {
        super();
        activity = a;
    }

	@Override
	public void onRefresh() {
		activity.refreshTradeList(true);
	}

}
