/*
 * Starts scanning into the device adapter unless a device has already been found or the activity
 * is destroyed. The recorded start time is what the cancel listener uses for duration.
 */
package net.cyrabex.king.android.activity;

final class ChooseDeviceScanRunnable implements Runnable {
	final ChooseDeviceActivity activity;

	ChooseDeviceScanRunnable(final ChooseDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (!activity.deviceFound && !activity.destroyed) {
			activity.searchStartTime = System.currentTimeMillis();
			activity.deviceManager.startScan(activity.deviceAdapter);
		}
	}
}
