/*
 * Background task that waits for RechargeResultActivity.status to leave -1, checking every 200 ms.
 * It then posts that status as the what of a message to activity.searchHandler.
 */
package net.cyrabex.king.android.function.recharge;

import android.os.Message;

final class ResultStatusPollTask implements Runnable {

    final RechargeResultActivity activity;

    ResultStatusPollTask(RechargeResultActivity a) {
        activity = a;
    }

    @Override
    public final void run() {
        /* 等待直到status为一个合法的状态 */
        while (activity.status == -1) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // An interrupt is printed and the loop keeps waiting, so only a status change ends
                // it.
                e.printStackTrace();
            }
        }
        /* 发送状态消息 */
        Message msg = Message.obtain();
        // For example, status 3 is sent as what 3.
        msg.what = activity.status;
        activity.searchHandler.sendMessage(msg);
    }

}
