/*
 * Runs as a timer task that only posts an empty message with code 10 to the activity's handler.
 */
package net.cyrabex.king.android.activity;

import java.util.TimerTask;

final class ChooseDeviceTimerTask extends TimerTask {
	final ChooseDeviceActivity activity;

	ChooseDeviceTimerTask(ChooseDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.handler.sendEmptyMessage(10);
	}
}
