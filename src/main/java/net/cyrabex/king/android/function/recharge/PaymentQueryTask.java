/*
 * Background task that queries the recharge result once and reports it to RechargeProcessActivity.
 * A check on AppGlobals.pageIndex under RechargeProcessActivity.lock lets a run go on only from
 * page 1. The parsed response goes into activity.result, an outcome code into
 * BaseApplication.transactionResult, and a message to activity.handler. Timeout and error send
 * what 2, and success sends what 3. ReaderHolder.tradeFinished is set after a message has gone
 * out.
 */
package net.cyrabex.king.android.function.recharge;

import android.os.Message;

import java.util.HashMap;

import net.cyrabex.king.android.apis.payserver.Recharge;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ReaderHolder;

final class PaymentQueryTask implements Runnable {

    final RechargeProcessActivity activity;

    PaymentQueryTask(RechargeProcessActivity a) {
        activity = a;
    }

    @Override
    public final void run() {
        // The check and the set happen under the shared lock, so of two racing runs only the first
        // moves the page from 1 to 2; any other pageIndex returns at once.
        synchronized (RechargeProcessActivity.lock) {
            if (AppGlobals.pageIndex != 1)
                return;
            else
                AppGlobals.pageIndex = 2;
        }
        try {
            Message msg = Message.obtain();
            Recharge r = new Recharge(activity);
            activity.result = r.parseResponse();
            // The unboxing casts need "timeout" and "error" present as Booleans; a missing key
            // throws NullPointerException and ends in the catch below.
            if ((Boolean) activity.result.get("timeout")) {
                // A timeout is marked as still searching and stores code 2, while a plain error
                // stores code 1; both send what 2.
                RechargeProcessActivity.markSearching(activity);
                BaseApplication.transactionResult
                        .setResult(2);
                msg.what = 2;
                activity.handler.sendMessage(msg);
            } else if ((Boolean) activity.result.get("error")) {
                BaseApplication.transactionResult
                        .setResult(1);
                msg.what = 2;
                activity.handler.sendMessage(msg);
            } else {
                BaseApplication.transactionResult
                        .setResult(0);
                msg.what = 3;
                activity.handler.sendMessage(msg);
            }
            // Set only after a result message was sent.
            ReaderHolder.tradeFinished = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Leaves activity.result non-null even when the request threw before it was assigned;
            // the failure is then reported like an error, with code 1 and what 2.
            if (activity.result == null) {
                activity.result = new HashMap<String, Object>();
            }
            BaseApplication.transactionResult
                    .setResult(1);
            Message failMsg = Message.obtain();
            failMsg.what = 2;
            activity.handler.sendMessage(failMsg);
            ReaderHolder.tradeFinished = true;
        }
    }

}
