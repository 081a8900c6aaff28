package com.cyrabex.king.android.ui.function.clientmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.cyrabex.king.android.util.Logger;

final class GroupSmsUploadHandler extends Handler {
	final GroupSmsSendActivity activity;
	
	GroupSmsUploadHandler(GroupSmsSendActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// Only logs the outcome. respCode "0000" logs success, any other what value logs failure,
		// and other codes log nothing.
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case 1: {
			if (bundle != null && bundle.containsKey("json_return")) {
				String respCode = bundle.getString("respCode");
				if (respCode != null && respCode.equals("0000")) {
					Logger.logWarn("群发短信上传服务器成功！");
				}
			}
			break;
		}
		default: {
			Logger.logWarn("群发短信上传服务器失败！");
			break;
		}
		}
	}
}
