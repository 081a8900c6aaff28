/*
 * Gathers recent app logs and hands them to MoreSetActivity for upload, reporting the outcome
 * through the activity's messageHandler. It posts 5 when there are no logs, 1 after buildLogJson
 * returns, and 3 on any exception.
 */
package net.cyrabex.king.android.activity;

import java.util.ArrayList;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.QfLogModel;
import net.cyrabex.king.android.util.LogManager;
import net.cyrabex.king.android.util.Logger;

/**
 * 场景：app错误日志信息上传
 * 使用位置：MoreSetActivity
 */
final class MoreSetLogUploadRunnable implements Runnable {
	
	final MoreSetActivity activity;
	 
	MoreSetLogUploadRunnable(MoreSetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		try {
			// The instance is requested with the application before the static readRecentLogs
			// call, and the returned object is discarded.
			LogManager.getInstance(activity.getApplication());
			// 读取最近日志
			ArrayList<QfLogModel> logs = BaseApplication
					.parseLogModels(LogManager.readRecentLogs());
			// An empty list stops here, so buildLogJson is never called with zero logs.
			if (logs.size() == 0) {

				activity.messageHandler.sendEmptyMessage(5);
				return;
			}
			MoreSetActivity.buildLogJson(activity, logs);
			// Message 1 is sent only after buildLogJson returns; any exception posts 3 instead.
			activity.messageHandler.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logWarn("uploadErrorLog--MSG_UPLOAD_FAILED");
			activity.messageHandler.sendEmptyMessage(3);
		}
	}
}
