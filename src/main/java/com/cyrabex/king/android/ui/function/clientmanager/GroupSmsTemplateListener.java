package com.cyrabex.king.android.ui.function.clientmanager;

import android.view.View;
import android.view.View.OnClickListener;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class GroupSmsTemplateListener implements OnClickListener {
	final GroupSmsSendActivity_ activity;
	
	GroupSmsTemplateListener(GroupSmsSendActivity_ activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		GroupSmsSendActivity_ activity = this.activity;
		AnalyticsHelper.onEvent(activity, "MEMBER_MESSAGE_CHOSE_TEMPLATE");
		// Opens templates in choose mode for a result, so the chosen template comes back to this
		// screen.
		SmsTemplateActivity_.createIntentBuilder(activity).withDefaultState().startForResult();
	}

}
