/*
 * Runnable that polls every 200 ms until the application-wide init result exists and is no longer
 * -1, then posts a handler message chosen by that result. It returns early without posting if the
 * login activity is marked destroyed.
 */
package net.cyrabex.king.android.account;

import net.cyrabex.king.android.base.BaseApplication;

final class LoginStatusPoller implements Runnable {
    final LoginActivity activity;

    LoginStatusPoller(LoginActivity loginactivity) {
        super();
        activity = loginactivity;
    }

    @Override
    public final void run() {
        // 等待初始化结果，界面销毁时退出
        while(BaseApplication.initResult == null || BaseApplication.initResult.getResult() == -1) {
            if(activity.destroyed)
                return;
            try
            {
                Thread.sleep(200L);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
        int i = BaseApplication.initResult.getResult();
        // Results 0 and 1 post message 6 and result 3 posts 7. Result 2 first removes any queued
        // message 2 so that only one stays pending. Any other value posts nothing.
        switch(i) 
        {
        case 0:
        case 1:
            activity.handler.sendEmptyMessage(6);
            return;

        case 3:
            activity.handler.sendEmptyMessage(7);
            break;

        case 2:
            activity.handler.removeMessages(2);
            activity.handler.sendEmptyMessage(2);
            break;
        }
    }
}
