/*
 * Records the outcome of an initialization call for the splash activity in the application-wide
 * InitResult, creating it first if none exists. onResult binds the activity to the application,
 * hands the data map to the activity and maps code 2 to a forced update, 1 to a suggested update,
 * and any other code to success with message 0 on the activity's handler. onError and onTimeout
 * both set result 3, and only a timeout also posts message 6.
 */
package net.cyrabex.king.android;

import android.os.Message;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.InitResult;
import net.cyrabex.king.android.util.InitCallback;
import net.cyrabex.king.android.util.Logger;

final class SplashInitListener implements InitCallback {

	final SplashActivity activity;

	SplashInitListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(int i, HashMap<String, Object> data) {
		BaseApplication.instance.bindSplashActivity(activity);
		if (BaseApplication.initResult == null) {
			BaseApplication.initResult = new InitResult();
		}

		activity.pendingData = data;
		String news = null;
		// The data map must not be null, since it is read here right after being stored.
		if (activity.pendingData.get("news") != null) {
			news = (String) activity.pendingData.get("news");
		}
		switch (i) {
		case 2:
			Logger.logDebug("Force to update");
			// A forced update keeps the URL and news on InitResult itself, while a suggested
			// update puts them in static BaseApplication fields instead.
			BaseApplication.initResult.setUpdateUrl((String) activity.pendingData.get("updateURL"));
			BaseApplication.initResult.setNews(news);
			BaseApplication.initResult.setResult(2);
			break;
		case 1:
			Logger.logDebug("Suggest to update");
			BaseApplication.initResult.setResult(1);

			BaseApplication.updateUrl = (String) activity.pendingData.get("updateURL");
			BaseApplication.news = news;
			break;
		// Any code other than 1 or 2, including 0, is success; the handler is sent message 0
		// before the result is set.
		default:
			Message message = activity.handler.obtainMessage();
			message.what = 0;
			activity.handler.sendMessage(message);
			BaseApplication.initResult.setResult(0);
			break;
		}
	}

	@Override
	public final void onError(HashMap<String, Object> data) {
		if (BaseApplication.initResult == null) {
			BaseApplication.initResult = new InitResult();
		}
		BaseApplication.initResult.setResult(3);
	}

	@Override
	public final boolean isCancelled() {
		return false;
	}

	@Override
	public final void onTimeout(HashMap<String, Object> data) {
		if (BaseApplication.initResult == null) {
			BaseApplication.initResult = new InitResult();
		}
		BaseApplication.initResult.setResult(3);
		activity.handler.sendEmptyMessage(6);
	}
}
