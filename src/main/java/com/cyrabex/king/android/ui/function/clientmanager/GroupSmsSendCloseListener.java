package com.cyrabex.king.android.ui.function.clientmanager;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Close button handler that finishes the group send screen.
 */
final class GroupSmsSendCloseListener implements OnClickListener {
	final GroupSmsSendActivity_ activity;
	
	GroupSmsSendCloseListener(GroupSmsSendActivity_ activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
