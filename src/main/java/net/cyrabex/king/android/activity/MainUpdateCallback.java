/*
 * Callback for the main activity's init request. Each outcome stores the response map in
 * initResponse, posts a code to mainHandler, and records a result in the shared
 * BaseApplication.initResult, creating it when absent. onResult maps status 1 to a suggested
 * update (code 1, result 1) and 2 to a forced one (code 2, result 2). Any other status gives code
 * 0 and result 0. Timeout and error both record 3. isCancelled guards the activity's initBusy
 * flag.
 */
package net.cyrabex.king.android.activity;

import android.os.Message;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.InitResult;
import net.cyrabex.king.android.util.InitCallback;
import net.cyrabex.king.android.util.Logger;

final class MainUpdateCallback implements InitCallback
{
  final QfMainActivity activity;

  MainUpdateCallback(QfMainActivity paramQfMainActivity)
  {
    this.activity = paramQfMainActivity;
  }

  @Override
  public final void onTimeout(HashMap<String, Object> paramHashMap)
  {
    Message localMessage = new Message();
    this.activity.initResponse = paramHashMap;
    localMessage.what = 11;
    this.activity.mainHandler.sendMessage(localMessage);
    // initResult is created lazily here and in the other two callbacks, so whichever runs first
    // allocates it.
    if (BaseApplication.initResult == null)
      BaseApplication.initResult = new InitResult();
    // Timeout and error both record result 3 but post different codes, 11 and 3.
    BaseApplication.initResult.setResult(3);
  }

  @Override
  public final void onError(HashMap<String, Object> paramHashMap)
  {
    Message localMessage = new Message();
    this.activity.initResponse = paramHashMap;
    localMessage.what = 3;
    this.activity.mainHandler.sendMessage(localMessage);
    if (BaseApplication.initResult == null)
      BaseApplication.initResult = new InitResult();
    BaseApplication.initResult.setResult(3);
  }

  @Override
  public final void onResult(int paramInt, HashMap<String, Object> paramHashMap)
  {
    if (BaseApplication.initResult == null)
      BaseApplication.initResult = new InitResult();
    Message localMessage = new Message();
    this.activity.initResponse = paramHashMap;
    String str;
    // news is optional; when it is absent, null is passed on.
    if (this.activity.initResponse.get("news") != null)
      str = (String)this.activity.initResponse.get("news");
    else
      str = null;
    // Boxing and then unboxing yields the same int. For example, status 2 takes the forced branch
    // and 5 takes the default.
    switch (Integer.valueOf(paramInt).intValue())
    {
      // Suggested update: the URL and news go to BaseApplication's static fields, and the message
      // carries nothing else.
      case 1:
        Logger.logDebug("Suggest to update");
        BaseApplication.updateUrl = (String)this.activity.initResponse.get("updateURL");
        BaseApplication.news = str;
        localMessage.what = 1;
        this.activity.mainHandler.sendMessage(localMessage);
        BaseApplication.initResult.setResult(1);
        break;
      // Forced update: news travels in the message's obj, and the URL and news are saved on
      // initResult instead of the static fields.
      case 2:
        Logger.logDebug("Force to update");
        localMessage.what = 2;
        localMessage.obj = str;
        this.activity.mainHandler.sendMessage(localMessage);
        BaseApplication.initResult.setUpdateUrl((String)this.activity.initResponse.get("updateURL"));
        BaseApplication.initResult.setNews(str);
        BaseApplication.initResult.setResult(2);
        break;
      default:
        localMessage.what = 0;
        this.activity.mainHandler.sendMessage(localMessage);
        BaseApplication.initResult.setResult(0);
        break;
    }
  }

  // returns true if an init was already started, otherwise marks it started
  @Override
  public final boolean isCancelled()
  {
    // This class never clears initBusy, so only the first call returns false unless the activity
    // resets the flag.
    boolean bool = true;
    if (!this.activity.initBusy)
    {
      this.activity.initBusy = true;
      bool = false;
    }
    return bool;
  }
}
