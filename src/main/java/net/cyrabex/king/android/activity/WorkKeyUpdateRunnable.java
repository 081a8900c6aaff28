/*
 * Sends the digital_envelope entry of the activity's responseMap to the reader that deviceName
 * names. A name containing QPOS is checked first and goes to ReaderHolder.reader, and a name
 * containing M35 goes to landiMPos with a WorkKeyUpdateListener. Any other name does nothing, and
 * exceptions, including a null deviceName, are printed and dropped.
 */
package net.cyrabex.king.android.activity;

import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.util.Logger;

final class WorkKeyUpdateRunnable implements Runnable {
    final ReaderActivity activity;

    WorkKeyUpdateRunnable(ReaderActivity readeractivity) {
        this.activity = readeractivity;
    }

    @Override
    public final void run() {
        try {
            String s = (String) activity.responseMap.get("digital_envelope");
            Logger.logWarn("pos.udpateWorkKey");
            if (ReaderActivity.deviceName.contains("QPOS")) {
                ReaderHolder.reader.udpateWorkKey(s);
            } else if (ReaderActivity.deviceName.contains("M35")) {
                ReaderActivity.landiMPos.updateWorkKey(s, new WorkKeyUpdateListener(this));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
