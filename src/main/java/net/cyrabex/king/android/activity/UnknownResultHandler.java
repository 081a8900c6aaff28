/*
 * Drives the UnkonwResultActivity screen from messages. Code 1 ticks a countdown. Codes 2 to 6
 * close dialog 4 and then show dialog 2, finish through access$5600 with true or false, or restart
 * the search. Codes 2, 3 and 4 match the pendingState values the query handlers write and
 * StatusPollRunnable sends, and for code 4 msg.obj carries queryFinished.
 */
package net.cyrabex.king.android.activity;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.DeviceInfo2;

final class UnknownResultHandler extends Handler {
    final UnkonwResultActivity activity;

    UnknownResultHandler(UnkonwResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // count down the remaining search time once per second
                if (activity.searchDuration > 0) {
                    activity.timeView.setText(activity.getString(R.string.reader_count_time, new Object[]{Integer.valueOf(activity.searchDuration)}));
                    activity.searchDuration--;
                    // Re-posting through resultHandler each second keeps the countdown going, and
                    // it stops once searchDuration reaches 0. For example, a start value of 3
                    // shows 3, 2 and 1, and the next tick does nothing.
                    activity.resultHandler.sendEmptyMessageDelayed(1, 1000L);
                }
                return;
            case 2: {
                activity.removeDialog(4);
                HashMap<String, String> map = new HashMap<String, String>();
                // Records the account, network type and trade clisn for analytics before dialog 2
                // is shown.
                map.put("account", BaseApplication.instance.userInfo.getUserAccount());
                map.put("networkmode", DeviceInfo2.getNetworkType(activity));
                map.put("clisn", BaseApplication.tradeInfo.getClisn());
                AnalyticsHelper.onEventWithMapAsync(activity, "TRADEINFO_400", map);
                activity.showDialog(2);
                return;
            }
            case 3:
                activity.removeDialog(4);
                UnkonwResultActivity.access$5600(this.activity, true);
                return;
            case 4:
                // When obj reads "true" the search restarts instead of finishing. The countdown is
                // reset to searchRounds times roundSeconds (for example, 3 rounds of 20 seconds
                // give 60), and a MessageDispatchRunnable is queued.
                if (msg.obj != null && String.valueOf(msg.obj).equals("true")) {
                    // Dropping the queued tick first keeps only one countdown chain running after
                    // sendEmptyMessage(1) starts a new one.
                    activity.resultHandler.removeMessages(1);
                    activity.statusView.setText(activity.getString(R.string.reader_reversal));
                    activity.searchDuration = BaseApplication.searchRounds * BaseApplication.roundSeconds;
                    activity.resultHandler.sendEmptyMessage(1);
                    AsyncExecutor.submit2(new MessageDispatchRunnable(activity));
                    return;
                }

                // Otherwise code 4 ends like code 5, passing false to access$5600.
                activity.removeDialog(4);
                UnkonwResultActivity.access$5600(this.activity, false);
                return;
            case 5:
                activity.removeDialog(4);
                UnkonwResultActivity.access$5600(this.activity, false);
                return;
            case 6:
                activity.removeDialog(4);
                activity.showDialog(2);
                return;
            // Unknown codes are ignored.
            default:
                return;
        }
    }
}
