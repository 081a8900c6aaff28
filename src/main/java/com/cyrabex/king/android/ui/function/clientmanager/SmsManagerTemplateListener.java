package com.cyrabex.king.android.ui.function.clientmanager;

import android.view.View;
import android.view.View.OnClickListener;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class SmsManagerTemplateListener implements OnClickListener {
	final SmsManagerActivity_ activity;
	
	SmsManagerTemplateListener(SmsManagerActivity_ activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		SmsManagerActivity_ activity = this.activity;
		AnalyticsHelper.onEvent(activity, "MEMBER_TEMPLATE");
		// Opens templates in normal mode with no result, unlike the choose-mode call from the send
		// screen.
		SmsTemplateActivity_.createIntentBuilder(activity).start();
	}

}
