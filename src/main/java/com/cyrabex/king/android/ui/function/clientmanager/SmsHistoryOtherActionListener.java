package com.cyrabex.king.android.ui.function.clientmanager;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click handler that forwards to the activity's load-more.
 */
final class SmsHistoryOtherActionListener implements OnClickListener {
	final SmsHistoryActivity activity;
	
	SmsHistoryOtherActionListener(SmsHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.loadMore();
	}

}
