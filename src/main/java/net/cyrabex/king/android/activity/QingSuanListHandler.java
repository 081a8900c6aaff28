/*
 * Turns the result codes of a QingSuanListActivity data load into screen updates. Each message
 * carries a code in msg.what and, for a finished request, a Bundle with the server's response code
 * and a cache key. Success pulls the order list out of CacheManager and shows it. Every other
 * outcome hides the loading view, and most also send code 2 to the activity's uiHandler with a
 * dialog or toast for the failure. Nothing happens once the activity is marked stopped.
 */
package net.cyrabex.king.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.QingsuanInfoBean;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.DeviceInfo2;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;

final class QingSuanListHandler extends Handler
{
  final QingSuanListActivity activity;

  QingSuanListHandler(final QingSuanListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(final Message msg)
  {
    // Messages that arrive after the activity is stopped are dropped without touching its views.
    if (!activity.isStopped)
    {
      Bundle bundle = msg.getData();
      // Called for every code, success or failure, before any branch runs.
      activity.onResponseReceived();
      Logger.logWarn("msg.what=" + msg.what);
      switch (msg.what)
      {

        // 获取数据成功
        case 1:
          AnalyticsHelper.onEvent(activity, "ACCOUNT_RECORD_LOAD_SUCCESS");
          activity.loadingView.setVisibility(View.GONE);
          // The loading view is already hidden here. A bundle without json_return leaves the list
          // as it was and sends nothing to uiHandler.
          if (null != bundle)
          {
            if (bundle.containsKey("json_return"))
            {
              String respcode = bundle.getString("respCode");
              String respErr = bundle.getString("resperr");
              if (null != respcode && respcode.equals("0000"))
              {
                // The cache key is kept on the activity. The first cached map holds the parsed
                // response, and its orderList entry is read before the whole cache is cleared.
                activity.cacheKey = bundle.getString("json_cache_key");

                HashMap<String, Object> map = CacheManager.getInstance()
                                                .getData(activity.cacheKey).get(0);
                ArrayList<QingsuanInfoBean> bal = (ArrayList) map.get("orderList");
                CacheManager.getInstance().clear();

                Logger.logInfo("result data size: " + bal.size());
                // After the list is shown, code 1 goes to uiHandler; the failure paths send code 2
                // instead.
                activity.showOrderList(bal);
                activity.uiHandler.sendEmptyMessage(1);
              }
              else
                if (null != respcode && respcode.equals("2001"))
                {
                  activity.loadingView.setVisibility(View.GONE);
                  activity.uiHandler.sendEmptyMessage(2);
                }
                else
                {
                  activity.loadingView.setVisibility(View.GONE);
                  activity.uiHandler.sendEmptyMessage(2);
                  // The server's error text is shown when it is present and non-empty, otherwise
                  // the generic sysBuzy string.
                  if (null != respErr && !respErr.equals(""))
                    ToastUtil.showShortToast(activity, respErr);
                  else
                    ToastUtil.showShortToast(activity, activity.getResources()
                                                         .getString(R.string.sysBuzy));
                }
            }
          }
          break;
        // Client网络错误
        case 2:
          AnalyticsHelper.onEvent(activity,
              "ACCOUNT_RECORD_LOAD_FAIL");
          activity.uiHandler.sendEmptyMessage(2);
          activity.loadingView.setVisibility(View.GONE);
          activity.showDialog(2);
          ToastUtil.showShortToast(activity, activity.getResources()
              .getString(R.string.netError));
          break;
        // Server网络错误
        case 3:
          activity.uiHandler.sendEmptyMessage(2);
          AnalyticsHelper.onEvent(activity,
              "ACCOUNT_RECORD_LOAD_FAIL");
          // A server-side failure also logs a timeout event with the user id, the network type and
          // the current minute.
          HashMap<String, String> params = new HashMap<String, String>();
          params.put("userid", BaseApplication.instance.userInfo.getUserId());
          params.put("networkmode",
              DeviceInfo2.getNetworkType(activity.getApplicationContext()));
          params.put("datetime", CommonUtils.getDateTimeMinute());
          AnalyticsHelper
              .onEventWithMap(activity.getApplicationContext(),
                  "ACCOUNT_RECORD_LOAD_TIMEOUT", params);
          activity.loadingView.setVisibility(View.GONE);
          activity.showDialog(5);
          ToastUtil.showShortToast(activity, activity.getResources()
              .getString(R.string.cannotConnectServer));
          break;
        case 4:
          AnalyticsHelper.onEvent(activity,
              "ACCOUNT_RECORD_LOAD_FAIL");
          activity.loadingView.setVisibility(View.GONE);
          // getInt returns 0 for a missing key, so an absent or unlisted HTTP status shows no
          // toast and no dialog. Only 500 opens dialog 10.
          if (401 == bundle
                       .getInt("http_error"))
            ToastUtil.showShortToast(activity, activity.getResources()
                .getString(R.string.validateError));
          else
            if (404 == bundle
                         .getInt("http_error"))
              ToastUtil.showShortToast(activity, activity.getResources()
                  .getString(R.string.noAvaliableData));
            else
              if (500 == bundle
                           .getInt("http_error"))
              {
                activity.showDialog(10);
                ToastUtil.showShortToast(activity, activity.getResources()
                    .getString(R.string.sysBuzy));
              }
          activity.uiHandler.sendEmptyMessage(2);
          break;

        // Code 6 only logs and hides the loading view. Unlike the other failures, it sends nothing
        // to uiHandler and shows no message.
        case 6:
          AnalyticsHelper.onEvent(activity,
              "ACCOUNT_RECORD_LOAD_FAIL");
          activity.loadingView.setVisibility(View.GONE);
          break;
        // Code 8 does what code 3 does, without the timeout analytics event.
        case 8:
          activity.uiHandler.sendEmptyMessage(2);
          AnalyticsHelper.onEvent(activity,
              "ACCOUNT_RECORD_LOAD_FAIL");
          activity.loadingView.setVisibility(View.GONE);
          activity.showDialog(5);
          ToastUtil.showShortToast(activity, activity.getResources()
              .getString(R.string.cannotConnectServer));
          break;

        // Any unlisted code is treated as a system-busy failure with dialog 10.
        default:
          activity.uiHandler.sendEmptyMessage(2);
          AnalyticsHelper.onEvent(activity,
              "ACCOUNT_RECORD_LOAD_FAIL");
          activity.loadingView.setVisibility(View.GONE);
          activity.showDialog(10);
          ToastUtil.showShortToast(activity, activity.getResources()
                                               .getString(R.string.sysBuzy));
          break;
      }
    }
  }
}
