/*
 * Worker loop that calls PushManager.startWork with BaseApplication.accessToken, waiting 10
 * seconds between tries, until the receiver's onBind sets PushService.bound. A true pushEnabled
 * ends it before any call. tokenRequesting is cleared on every break out of the loop, so a later
 * onStart can begin a new token chain.
 */
package net.cyrabex.king.android.push;

import com.baidu.android.pushservice.PushManager;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.Logger;

final class BaiduBindRunnable implements Runnable {
    final PushService service;
    BaiduBindRunnable(PushService s) {
        service = s;
    }

    @Override
    public final void run() {
        Logger.logWarn("bindBaidu 1");
        service.bindBaiduRetryCount = 0;
        // start Baidu push work every 10s until bound, at most 5 times
        do {
            if(PushService.bound)
                break;
            Logger.logWarn("bindBaidu 2");
            if(PushService.pushEnabled) {
                service.tokenRequesting = false;
                break;
            }
            service.bindBaiduRetryCount++;
            if(service.bindBaiduRetryCount > 5)
                break;
            Logger.logWarn("bindBaidu 3");
            PushManager.startWork(service.getApplicationContext(), 1, BaseApplication.accessToken);
            try {
                // An interrupt only cuts the current wait short; the loop goes on to its next
                // pass.
                Thread.sleep(10000L);
            } catch(InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            }
        } while(true);
        service.tokenRequesting = false;
    }
}
