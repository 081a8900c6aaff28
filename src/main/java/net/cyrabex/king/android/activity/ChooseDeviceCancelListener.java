/*
 * Handles the cancel button of the device search dialog. It stops scanning, returns result 1 to
 * the caller with RESULT_OK, and finishes the activity.
 */
package net.cyrabex.king.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.Logger;

final class ChooseDeviceCancelListener implements DialogInterface.OnClickListener {
	final ChooseDeviceActivity activity;

	ChooseDeviceCancelListener(ChooseDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (!activity.firstDeviceReported) {
			Logger.logWarnTag("bluerrr",
					"MobclickAgentT...START_BT_SEARCH_CANCEL");
			AnalyticsHelper.onEvent(activity, "START_BT_SEARCH_CANCEL");
			// This runs only while no device has been reported. The search time is now minus
			// searchStartTime: a search started at 10000 ms and cancelled at 13500 ms gives 3500.
			activity.searchDuration = System.currentTimeMillis()
					- activity.searchStartTime;
		}

		activity.deviceManager.stopScan();
		Intent intent = new Intent(activity,
				ReaderActivity.class);
		intent.putExtra("result",
				1);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
