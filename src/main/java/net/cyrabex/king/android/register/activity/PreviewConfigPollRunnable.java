package net.cyrabex.king.android.register.activity;

import com.umeng.analytics.MobclickAgent;

final class PreviewConfigPollRunnable implements Runnable {
    final PreviewActivity activity;
    boolean running = true;

    PreviewConfigPollRunnable(PreviewActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // Polls "umentparaReg" every 300 ms until a value with four ';'-separated fields arrives,
        // then posts 10 once and stops. One more sleep runs after the hit.
        while (this.running) {
            this.activity.priceInfo = MobclickAgent.getConfigParams(this.activity,
                    "umentparaReg");
            if (!this.activity.priceInfo.equals("") && this.activity.priceInfo.split(";").length >= 4) {
                this.activity.handler.sendEmptyMessage(10);
                this.running = false;
            }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
