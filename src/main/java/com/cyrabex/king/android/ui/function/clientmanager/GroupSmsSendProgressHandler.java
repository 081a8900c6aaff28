package com.cyrabex.king.android.ui.function.clientmanager;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.util.ToastUtil;

final class GroupSmsSendProgressHandler extends
		Handler {
	final GroupSmsSendActivity activity;
	
	GroupSmsSendProgressHandler(GroupSmsSendActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// While the activity's sending flag is set, every message is dropped, progress counts
		// included.
		if (activity.sending) {
			return;
		}
		switch (msg.what) {
		case 1: {
			activity.setSendEnabled(false);

			// Message 2 uses progressDialog, so it relies on this branch having run first with a
			// non-empty contact list.
			if (activity.contacts.size() > 0) {
				activity.progressDialog = new ProgressDialog(activity);
				activity.progressDialog.setTitle("正在发送...");
				activity.progressDialog.setMessage("短信正在发送中,请稍等");
				activity.progressDialog.setMax(activity.totalCount);
				activity.progressDialog
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				activity.progressDialog.setCancelable(false);
				activity.progressDialog.setProgress(0);
				activity.progressDialog.show();
			}
			break;
		}
		case 2: {
			activity.sendingCount++;
			activity.progressDialog.incrementProgressBy(1);
			// For a totalCount of 3, the third message 2 brings sendingCount to 3 and ends the
			// send. The totalCount check keeps a zero total from ever matching.
			if (activity.totalCount > 0
					&& activity.sendingCount == activity.totalCount) {
				// 示意短信已发送完毕
				ToastUtil.showLongToast(activity, "发送完成");

				// 关闭进度条
				activity.progressDialog.cancel();

				// SmsManagerNewMessageListener reads this flag to count the next new-message click
				// as a follow-up send.
				AppGlobals.isLocked = true;
				activity.finish();
			}
			break;
		}
		default: {
			break;
		}
		}
	}
}
