package com.cyrabex.king.android.ui.function.clientmanager;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.util.CacheManager;

final class SmsHistoryCacheLoader implements Runnable {
	final SmsHistoryActivity activity;
	final int messageType;
	final Bundle bundle;
	
	SmsHistoryCacheLoader(SmsHistoryActivity activity, int messageType, Bundle bundle) {
		this.activity = activity;
		this.messageType = messageType;
		this.bundle = bundle;
	}

	@Override
	public final void run() {
		Message message = activity.messageHandler.obtainMessage();
		// Type 1 maps to message 1, type 2 to message 3 and type 3 to message 4; any other type
		// leaves what at 0.
		if (messageType == 1) {
			message.what = 1;
		} else if (messageType == 2) {
			message.what = 3;
		} else if (messageType == 3) {
			message.what = 4;
		}

		try {
			String cacheKey = bundle.getString("json_cache_key");
			ArrayList<HashMap<String, Object>> list = CacheManager
					.getInstance().getList(cacheKey);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					// The first record that parseRecord rejects stops the run. Message 2 is sent,
					// the list is cleared, and the completion message is never sent.
					if (!activity.parseRecord(list.get(i))) {
						activity.messageHandler.sendEmptyMessage(2);
						list.clear();
						return;
					}
				}

				list.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		activity.messageHandler.sendMessage(message);
	}
}
