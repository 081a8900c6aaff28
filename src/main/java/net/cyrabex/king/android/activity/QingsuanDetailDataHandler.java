/*
 * Handles the result codes from loading one QingsuanDetailActivity record. On success it takes the
 * first QingsuanDetailBean from the cached "qingsuan" list, stores it on the activity and shows
 * it. Otherwise it sends codes to the activity's handler to switch views and shows a toast or
 * dialog. On that handler, codes 1 and 2 tell a found record from an empty result, and code 5 is
 * sent for load failures.
 */
package net.cyrabex.king.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.beans.QingsuanDetailBean;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;

final class QingsuanDetailDataHandler extends Handler
{
  final QingsuanDetailActivity activity;

  QingsuanDetailDataHandler(final QingsuanDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(final Message msg)
  {
    // Message.getData creates an empty Bundle when none was set, so bundle is never null here, and
    // getInt below returns 0 for a missing key.
    Bundle bundle = msg.getData();
    Logger.logWarn("msg.what=" + msg.what);
    switch (msg.what)
    {

      // 获取数据成功
      case 1:
        AnalyticsHelper.onEvent(activity,
            "ACCOUNT_RECORD_DETAIL_LOAD_SUCCESS");
        if (null != bundle)
        {
          if (bundle.containsKey("json_return"))
          {
            String respcode = bundle.getString("respCode");
            String respErr = bundle.getString("resperr");
            if (null != respcode && respcode.equals("0000"))
            {
              // The cache key is stored in activity.text and selects the parsed response; its
              // first map holds the qingsuan list.
              activity.text = bundle.getString("json_cache_key");
              HashMap<String, Object> map = CacheManager.getInstance()
                                               .getData(activity.text).get(0);
              // Without a qingsuan entry, no code is sent and detailBean keeps its earlier value;
              // the cache is still cleared.
              if (map.get("qingsuan") != null)
              {
                ArrayList<QingsuanDetailBean> detailBeans = (ArrayList<QingsuanDetailBean>) map.get("qingsuan");
                if (detailBeans.get(0) != null)
                {
                  // The bean is stored on the activity before code 1 is sent and showDetail is
                  // called.
                  activity.detailBean = detailBeans.get(0);
                  Logger.logDebug("=====GET DATA===> " + activity.detailBean);
                  activity.handler.sendEmptyMessage(1);
                  QingsuanDetailActivity.showDetail(activity);
                }
                else
                {
                  // A null first element clears any earlier bean and sends code 2 instead of code
                  // 1.
                  activity.detailBean = null;
                  Logger.logDebug("=====GET DATA===> " + activity.detailBean);
                  activity.handler.sendEmptyMessage(2);
                }
              }
              CacheManager.getInstance().clear();
            }
            else
              if (null != respcode && respcode.equals("2300"))
              {
                activity.detailBean = null;
                Logger.logDebug("=====GET DATA===> " + activity.detailBean);
                activity.handler.sendEmptyMessage(2);
              }
              else
              {
                // Any other response code sends both 2 and 5, then shows the server's error text
                // or the generic sysBuzy string.
                activity.handler.sendEmptyMessage(2);
                activity.handler.sendEmptyMessage(5);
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
            "ACCOUNT_RECORD_DETAIL_LOAD_FAIL");
        // Each failure code from here on sends code 5 before its dialog or toast.
        activity.handler.sendEmptyMessage(5);
        activity.showDialog(2);
        ToastUtil.showShortToast(activity, activity.getResources()
            .getString(R.string.netError));
        break;
      // Server网络错误
      case 3:
        AnalyticsHelper.onEvent(activity,
            "ACCOUNT_RECORD_DETAIL_LOAD_FAIL");
        activity.handler.sendEmptyMessage(5);
        activity.showDialog(5);
        ToastUtil.showShortToast(activity, activity.getResources()
            .getString(R.string.cannotConnectServer));
        break;
      // HTTP错误
      case 4:
        AnalyticsHelper.onEvent(activity,
            "ACCOUNT_RECORD_DETAIL_LOAD_FAIL");
        activity.handler.sendEmptyMessage(5);
        // Only 401, 404 and 500 get a message. Any other status, including 0 for a missing key,
        // gets nothing beyond code 5.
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
        break;
      // Code 6 sends only code 5, with no dialog or toast.
      case 6:
        AnalyticsHelper.onEvent(activity,
            "ACCOUNT_RECORD_DETAIL_LOAD_FAIL");
        activity.handler.sendEmptyMessage(5);
        break;
      case 8:
        AnalyticsHelper.onEvent(activity,
            "ACCOUNT_RECORD_DETAIL_LOAD_FAIL");
        activity.handler.sendEmptyMessage(5);
        activity.showDialog(5);
        ToastUtil.showShortToast(activity, activity.getResources()
            .getString(R.string.cannotConnectServer));
        break;

      default:
        AnalyticsHelper.onEvent(activity,
            "ACCOUNT_RECORD_DETAIL_LOAD_FAIL");
        activity.handler.sendEmptyMessage(5);
        activity.showDialog(10);
        ToastUtil.showShortToast(activity, activity.getResources()
            .getString(R.string.sysBuzy));
        break;
    }
  }
}
