package com.cyrabex.king.android.ui.function.clientmanager;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Close button handler that finishes the SMS history screen.
 */
final class SmsHistoryCloseListener implements OnClickListener {
	final SmsHistoryActivity activity;
	
	SmsHistoryCloseListener(SmsHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
