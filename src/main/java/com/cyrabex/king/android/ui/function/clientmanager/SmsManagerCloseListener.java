package com.cyrabex.king.android.ui.function.clientmanager;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Close button handler that finishes the SMS manager screen.
 */
final class SmsManagerCloseListener implements OnClickListener {
	final SmsManagerActivity_ activity;
	
	SmsManagerCloseListener(SmsManagerActivity_ activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
