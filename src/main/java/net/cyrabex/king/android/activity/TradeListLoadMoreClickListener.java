/*
 * Records a MORE_TRADELIST analytics event and then calls loadMoreTradeList on the activity.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class TradeListLoadMoreClickListener implements
		android.view.View.OnClickListener {

	final TradeListActivityV2 activity;
	@Override
	public final void onClick(View v) {
		AnalyticsHelper.onEvent(activity.getApplicationContext(), "MORE_TRADELIST");
		activity.loadMoreTradeList();
	}

	TradeListLoadMoreClickListener(TradeListActivityV2 a){
		super();
		activity = a;
	}
}
