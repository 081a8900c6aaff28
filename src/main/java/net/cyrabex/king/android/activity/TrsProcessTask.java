/*
 * Runs one transfer request step and reports the outcome to TrsProcessActivity's handler. A guard
 * under TrsProcessActivity.lock lets a run go on only from cardModeE 1, moving it to 2. A fresh
 * shared TransactionResult is then filled from hMap's flags, and message 2 follows a timeout
 * (result 2) or an error (result 1), message 3 a success (result 0).
 */
package net.cyrabex.king.android.activity;

import android.os.Message;

import java.util.HashMap;

import net.cyrabex.king.android.apis.payserver.ToCard;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TransactionResult;
import net.cyrabex.king.android.util.Logger;

final class TrsProcessTask implements Runnable {
    final TrsProcessActivity activity;

    TrsProcessTask(final TrsProcessActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        Logger.logInfo("status : " + BaseApplication.cardModeE);
        // only one run may move the status from 1 to 2
        synchronized (TrsProcessActivity.lock) {
            // A run that finds any other status returns without touching transactionResult or
            // sending a message, so a second run after 1 became 2 stops here; nothing in this
            // class sets the status back.
            if (BaseApplication.cardModeE != 1) {
                return;
            }
            BaseApplication.cardModeE = 2;
        }
        try {
            Message msg = Message.obtain();
            BaseApplication.transactionResult = new TransactionResult();
            ToCard toCard = null;
            // Only type 8 fetches a ToCard response. Other types rely on the hMap already
            // set on the activity.
            if (activity.type == 8) {
                toCard = new ToCard(activity);
                activity.hMap = toCard.parseResponse();
            }
            // Timeout is checked before error, so a map with both flags true reports result 2 and
            // sets needSearchResult.
            if ((Boolean) activity.hMap.get("timeout")) {
                activity.needSearchResult = true;
                BaseApplication.transactionResult
                        .setResult(2);
                msg.what = 2;
                activity.mHandler.sendMessage(msg);

                return;
            }

            if ((Boolean) activity.hMap.get("error")) {
                BaseApplication.transactionResult
                        .setResult(1);
                msg.what = 2;
                activity.mHandler.sendMessage(msg);

                return;
            }

            BaseApplication.transactionResult
                    .setResult(0);
            msg.what = 3;
            activity.mHandler.sendMessage(msg);
        } catch (Exception e) {
            // A missing key or any other exception is printed and reported like an error:
            // result 1 with message 2.
            e.printStackTrace();
            // A null hMap is replaced with an empty map, so hMap is not null once this path ends.
            if (activity.hMap == null) {
                activity.hMap = new HashMap<String, Object>();
            }
            BaseApplication.transactionResult.setResult(1);
            Message errMsg = Message.obtain();
            errMsg.what = 2;
            activity.mHandler.sendMessage(errMsg);
        }

    }
}
