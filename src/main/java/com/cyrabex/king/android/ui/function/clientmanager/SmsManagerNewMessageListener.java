package com.cyrabex.king.android.ui.function.clientmanager;

import android.view.View;
import android.view.View.OnClickListener;

import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.util.AnalyticsHelper;

final class SmsManagerNewMessageListener implements OnClickListener {
	final SmsManagerActivity_ activity;
	
	SmsManagerNewMessageListener(SmsManagerActivity_ activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		SmsManagerActivity_ activity = this.activity;
		// AppGlobals.isLocked is set when a group send finishes. The first click after that clears
		// it and logs an extra follow-up event, so only one click per finished send is counted.
		if (AppGlobals.isLocked) {
			AppGlobals.isLocked = false;
			AnalyticsHelper.onEvent(activity, "MEMBER_MESSAGE_SEND_NEXT_MESSAGE");
		}
		AnalyticsHelper.onEvent(activity, "MEMBER_MESSAGE");
		ContactPickerActivity_.builder(activity).start();
	}

}
