/*
 * Resume-time counterpart of the init callback, with its own message codes. Timeout posts 15 and
 * error posts 14. onResult posts 12 for a suggested update and 13 for a forced one. Every outcome
 * stores the response in initResponse and records a result in BaseApplication.initResult, created
 * when absent. isCancelled guards resumeBusy.
 */
package net.cyrabex.king.android.activity;

import android.os.Message;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.InitResult;
import net.cyrabex.king.android.util.InitCallback;
import net.cyrabex.king.android.util.Logger;

final class MainUpdateCallbackV2 implements InitCallback
{
  final QfMainActivity activity;

  MainUpdateCallbackV2(QfMainActivity paramQfMainActivity)
  {
    this.activity = paramQfMainActivity;
  }

  @Override
  public final void onTimeout(HashMap<String, Object> paramHashMap)
  {
    Message localMessage = new Message();
    this.activity.initResponse = paramHashMap;
    // Timeout posts 15 and error posts 14; both record result 3.
    localMessage.what = 15;
    this.activity.mainHandler.sendMessage(localMessage);
    if (BaseApplication.initResult == null)
      BaseApplication.initResult = new InitResult();
    BaseApplication.initResult.setResult(3);
  }

  @Override
  public final void onError(HashMap<String, Object> paramHashMap)
  {
    Message localMessage = new Message();
    this.activity.initResponse = paramHashMap;
    localMessage.what = 14;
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
    String str2;
    // news is optional; when it is absent, null is stored or sent on.
    if (this.activity.initResponse.get("news") != null)
      str2 = (String)this.activity.initResponse.get("news");
    else
      str2 = null;
    // For example, status 1 saves the URL and news to the static fields, and status 2 saves them
    // on initResult instead.
    switch (Integer.valueOf(paramInt).intValue())
    {
      case 1:
        Logger.logDebug("Suggest to update");
        BaseApplication.updateUrl = (String)this.activity.initResponse.get("updateURL");
        BaseApplication.news = str2;
        localMessage.what = 12;
        this.activity.mainHandler.sendMessage(localMessage);
        BaseApplication.initResult.setResult(1);
        break;
      case 2:
        Logger.logDebug("Force to update");
        localMessage.what = 13;
        // On a forced update, news travels in obj, so the handler can show it without reading a
        // global.
        localMessage.obj = str2;
        this.activity.mainHandler.sendMessage(localMessage);
        BaseApplication.initResult.setUpdateUrl((String)this.activity.initResponse.get("updateURL"));
        BaseApplication.initResult.setNews(str2);
        BaseApplication.initResult.setResult(2);
        break;
      // The default posts 12, the same code as a suggested update, but records result 0 and leaves
      // the static URL and news as they were.
      default:
        localMessage.what = 12;
        this.activity.mainHandler.sendMessage(localMessage);
        BaseApplication.initResult.setResult(0);
        break;
    }
  }

  // returns true if an init was already started, otherwise marks it started
  @Override
  public final boolean isCancelled()
  {
    // Only the first call returns false and sets resumeBusy; this class never clears the flag.
    boolean bool = true;
    if (!this.activity.resumeBusy)
    {
      this.activity.resumeBusy = true;
      bool = false;
    }
    return bool;
  }
}
