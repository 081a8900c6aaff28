package com.cyrabex.king.android.ui.function.clientmanager;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click handler that forwards to the activity's send action.
 */
final class GroupSmsSendActionListener implements OnClickListener {
	final GroupSmsSendActivity_ activity;
	
	GroupSmsSendActionListener(GroupSmsSendActivity_ activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.onSendClick();
	}
}
