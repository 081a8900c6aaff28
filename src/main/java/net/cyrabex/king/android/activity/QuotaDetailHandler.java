/*
 * Handles the result codes of a QuotaDetailActivity request. Every code dismisses the shared
 * CommonUtils.progressDialog, then reports the outcome. A finished request gets dialog 11 or 22; a
 * failure gets a dialog, a long toast or both.
 */
package net.cyrabex.king.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.ToastUtil;

final class QuotaDetailHandler extends Handler
{
  final QuotaDetailActivity activity;

  QuotaDetailHandler(final QuotaDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(final Message msg)
  {
    Bundle bundle = msg.getData();
    switch (msg.what)
    {

      // 获取数据成功
      case 1:
        CommonUtils.progressDialog.dismiss();

        if (null != bundle)
          if (bundle.containsKey("json_return"))
          {
            String respcode = bundle.getString("respCode");
            // Response code "0000" opens dialog 11, and any other or missing code opens dialog 22.
            // A bundle without json_return shows nothing once the progress dialog closes.
            if (null != respcode && respcode.equals("0000"))
              activity.showDialog(11);
            else
              activity.showDialog(22);
          }
        break;
      // Client网络错误
      case 2:
        CommonUtils.progressDialog.dismiss();
        activity.showDialog(2);
        ToastUtil.showLongToast(activity, activity.getResources()
            .getString(R.string.netError));
        break;
      // Server网络错误
      case 3:
        CommonUtils.progressDialog.dismiss();
        activity.showDialog(5);
        CommonUtils.progressDialog.dismiss();
        ToastUtil.showLongToast(activity, activity.getResources()
            .getString(R.string.cannotConnectServer));
        break;

      // HTTP错误
      case 4:
        CommonUtils.progressDialog.dismiss();
        // Only 401, 404 and 500 produce a message. getInt gives 0 for a missing key, so an absent
        // status only closes the progress dialog.
        if (401 == bundle
                     .getInt("http_error"))
          ToastUtil.showLongToast(activity, activity.getResources()
              .getString(R.string.validateError));
        else
          if (404 == bundle
                       .getInt("http_error"))
            ToastUtil.showLongToast(activity, activity.getResources()
                .getString(R.string.noAvaliableData));
          // Server error
          else
            if (500 == bundle
                         .getInt("http_error"))
            {
              activity.showDialog(10);
              ToastUtil.showLongToast(activity, activity.getResources()
                  .getString(R.string.sysBuzy));
            }
        break;
      case 6:
        CommonUtils.progressDialog.dismiss();
        // Code 6 ends with a toast saying the data send was cancelled.
        ToastUtil.showLongToast(activity, "取消发送数据");
        break;
      case 8:
        activity.showDialog(5);
        CommonUtils.progressDialog.dismiss();
        ToastUtil.showLongToast(activity, activity.getResources()
            .getString(R.string.cannotConnectServer));
        break;

      // Unknown codes are reported as system busy, with dialog 10.
      default:
        activity.showDialog(10);
        CommonUtils.progressDialog.dismiss();
        ToastUtil.showLongToast(activity, activity.getResources()
            .getString(R.string.sysBuzy));
        break;
    }
  }
}
