/*
 * Chooses the connection path for the device picked in ReaderActivity, using the static deviceName
 * and macAddress.
 */
package net.cyrabex.king.android.activity;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ReaderHolder;

final class ReaderDeviceNameCheckRunnable implements Runnable {

    private final ReaderActivity activity;

    ReaderDeviceNameCheckRunnable(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // QPOS is tested first, so a name that contains both QPOS and M35 takes this branch.
            // An empty MAC address skips both branches.
            if (ReaderActivity.deviceName.contains("QPOS") && !ReaderActivity.macAddress.equals("")) {

                if (!BaseApplication.sessionStore.getDeviceName().equals(ReaderActivity.deviceName)) {
                    BaseApplication.sessionStore.putValue("devicename",
                            ReaderActivity.deviceName);
                    // deviceChanged is raised before beforePosConnected runs, so code after the
                    // connection can see that a different reader is in use.
                    ReaderHolder.deviceChanged = true;
                }
                this.activity.beforePosConnected();
            } else if (ReaderActivity.deviceName.contains("M35") && !ReaderActivity.macAddress.equals("")) {
                this.activity.connectLandiDevice();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
