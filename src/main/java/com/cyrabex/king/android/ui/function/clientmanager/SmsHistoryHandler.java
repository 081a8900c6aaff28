package com.cyrabex.king.android.ui.function.clientmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

final class SmsHistoryHandler extends Handler {
	final SmsHistoryActivity activity;
	
	SmsHistoryHandler(SmsHistoryActivity activity) {
		this.activity = activity;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public final void handleMessage(Message msg) {
		// Replies that arrive after the activity is destroyed are dropped.
		if (activity.destroyed) {
			return;
		}

		Bundle bundle = msg.getData();
		switch (msg.what) {
		case 1: {
			// Message 1 without a json_return key does nothing at all.
			if (bundle != null && bundle.containsKey("json_return")) {
				String respCode = bundle.getString("respCode");
				String resperr = bundle.getString("resperr");

				if (respCode != null && respCode.equals("0000")) {
					activity.runAsyncLoad(bundle, 1);
				} else {
					Message message = activity.messageHandler.obtainMessage();

					// 服务器返回错误的error回调哈
					if (respCode != null) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("respCode", respCode);
						map.put("resperr", resperr);
						message.obj = map;
					}
					message.what = 2;
					activity.messageHandler.sendMessage(message);
				}
			}
			break;
		}
		default: {
			activity.messageHandler.sendEmptyMessage(2);
			break;
		}
		}
	}
}
