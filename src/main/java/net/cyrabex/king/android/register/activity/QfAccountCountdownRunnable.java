/*
 * Runs a blocking countdown on activity.countdown. It sends 3 and calls access$10200 first, then
 * sends 1 about once a second while countdown is above zero, and sends 2 when it reaches zero.
 */
package net.cyrabex.king.android.register.activity;

final class QfAccountCountdownRunnable implements Runnable {
    final QfAccountSetting activity;

    QfAccountCountdownRunnable(QfAccountSetting activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.handler.sendEmptyMessage(3);
        QfAccountSetting.access$10200(this.activity);
        while (this.activity.countdown > 0) {
            try {
                this.activity.handler.sendEmptyMessage(1);
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The decrement happens after the sleep, even if the sleep was interrupted. Starting
            // at 3, this sends three 1-messages about a second apart, then 2.
            this.activity.countdown--;
        }
        this.activity.handler.sendEmptyMessage(2);
    }
}
