package com.cyrabex.king.android.ui.function.clientmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

final class GroupSmsSendResultReceiver extends BroadcastReceiver {
	final GroupSmsSendActivity activity;
	
	GroupSmsSendResultReceiver(GroupSmsSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context _context, Intent _intent) {
		// Each broadcast becomes one what-2 message, so progress is counted once per result on the
		// handler's thread.
		Message msg = activity.handler.obtainMessage();
		msg.what = 2;
		activity.handler.sendMessage(msg);
	}

}
