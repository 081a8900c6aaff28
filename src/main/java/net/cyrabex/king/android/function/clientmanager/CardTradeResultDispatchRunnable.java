/*
 * Background job that polls the result activity's searchCount until it leaves -1, then sends that
 * value as the message's what to searchHandler.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.os.Message;

final class CardTradeResultDispatchRunnable implements Runnable {
    final ClientRechargeCardTradeResultActivity activity;

    CardTradeResultDispatchRunnable(ClientRechargeCardTradeResultActivity clientRechargeCardTradeResultActivity) {
        this.activity = clientRechargeCardTradeResultActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Waits until the query result is known (-1 means pending), then forwards it
        while (this.activity.searchCount == -1) {
            try {
                // Each pass sleeps 200 ms and blocks the thread running it. An interrupt is only
                // logged, and polling goes on.
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Message message = Message.obtain();
        message.what = this.activity.searchCount;
        this.activity.searchHandler.sendMessage(message);
    }
}
