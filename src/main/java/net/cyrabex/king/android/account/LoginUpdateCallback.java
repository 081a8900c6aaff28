/*
 * Handles the outcome of the startup check. It stores the server map on the login activity,
 * records a code in the shared BaseApplication.initResult and posts a handler message. Errors and
 * timeouts record 3 and post 3. A result of 1 records 1 and posts 6, 2 records 2 and posts 2, and
 * anything else records 0 and posts 0. LoginStatusPoller waits on this same shared initResult, so
 * the code recorded here decides what it posts.
 */
package net.cyrabex.king.android.account;

import android.os.Message;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.InitResult;
import net.cyrabex.king.android.util.InitCallback;
import net.cyrabex.king.android.util.Logger;

final class LoginUpdateCallback implements InitCallback {
    final LoginActivity activity;

    LoginUpdateCallback(LoginActivity loginactivity)
    {
        super();
        activity = loginactivity;
    }

    @Override
    public final void onError(HashMap<String, Object> hashmap)
    {
        Message message = activity.handler.obtainMessage();
        activity.serverMap = hashmap;
        message.what = 3;
        activity.handler.sendMessage(message);
        // initResult is created on first use, so this path works whether or not an earlier step
        // has already made it.
        if(BaseApplication.initResult == null)
            BaseApplication.initResult = new InitResult();
        BaseApplication.initResult.setResult(3);
    }

    @Override
    public final void onTimeout(HashMap<String, Object> hashmap)
    {
        Message message = activity.handler.obtainMessage();
        activity.serverMap = hashmap;
        message.what = 3;
        activity.handler.sendMessage(message);
        if(BaseApplication.initResult == null)
            BaseApplication.initResult = new InitResult();
        BaseApplication.initResult.setResult(3);
    }

    @Override
    public final void onResult(int i, HashMap<String, Object> hashmap)
    {
        String s;
        // Install statistics are reported on every result, before any branching.
        BaseApplication.instance.reportInstallStatistics(activity);
        if(BaseApplication.initResult == null)
            BaseApplication.initResult = new InitResult();
        activity.serverMap = hashmap;
        if(activity.serverMap.get("news") != null)
            s = (String)activity.serverMap.get("news");
        else
            s = null;
        switch(i)
        {
        case 1:
            Logger.logDebug("Suggest to update");
            BaseApplication.initResult.setResult(1);
            // For a suggested update, the URL and news go into static fields on BaseApplication,
            // while a forced update stores them on the initResult object instead.
            BaseApplication.updateUrl = (String)activity.serverMap.get("updateURL");
            BaseApplication.news = s;
            activity.handler.sendEmptyMessage(6);
            break;

        case 2:
            Logger.logDebug("Force to update");
            BaseApplication.initResult.setUpdateUrl((String)activity.serverMap.get("updateURL"));
            BaseApplication.initResult.setNews(s);
            BaseApplication.initResult.setResult(2);
            activity.handler.sendEmptyMessage(2);
            break;

        default:
            Message message = activity.handler.obtainMessage();
            message.what = 0;
            // In this branch the message is posted before the result is recorded, unlike the
            // update branches.
            activity.handler.sendMessage(message);
            BaseApplication.initResult.setResult(0);
            break;
        }
    }

    /**
     * Never reports cancellation.
     */
    @Override
    public final boolean isCancelled()
    {
        return false;
    }
}
