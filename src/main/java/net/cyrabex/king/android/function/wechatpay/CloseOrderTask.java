/*
 * Closes a WeChat order on a background thread while a progress dialog is on screen, then picks
 * the next screen from the response map. onPreExecute shows the dialog. doInBackground builds a
 * WeixinCloseOrder from the activity and returns its parsed map. onPostExecute dismisses the
 * dialog and branches on the timeout and error flags and then on the respcd code.
 */
package net.cyrabex.king.android.function.wechatpay;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.HashMap;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.apis.payserver.WeixinCloseOrder;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.ToastUtil;

final class CloseOrderTask extends AsyncTask {
    CloseOrderTask(WeChatQrcodeActivity activity,
                   ProgressDialog progressDialog, boolean flag) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        // When true, the scanner is opened just before the activity finishes, on both the success
        // and the failure path.
        showResult = flag;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        WeixinCloseOrder weixinCloseOrder = new WeixinCloseOrder(activity);
        return weixinCloseOrder.parseWeixinCloseResponse();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        HashMap hashmap = (HashMap) obj;
        super.onPostExecute(hashmap);

        CommonUtils.dismissDialog(progressDialog);

        // A missing timeout or error key counts as false. Only when neither flag is set is respcd
        // read, so respcd must be present in that case.
        if ((hashmap.get("timeout") == null || !(Boolean) hashmap.get("timeout"))
                && (hashmap.get("error") == null || !(Boolean) hashmap.get("error"))) {
            String respCode = hashmap.get("respcd").toString();
            // 0000 finishes normally, 1146 shows dialog 4, and any other code switches the main
            // activity to tab 1, if it exists, and finishes the other activities.
            if (respCode.equals("0000")) {
                if (showResult) {
                    activity.openScanner();
                }

                activity.finish();
            } else if (respCode.equals("1146")) {
                activity.showDialog(4);
            } else if (BaseApplication.instance.qfMainActivity != null) {
                BaseApplication.instance.qfMainActivity.switchTab(1);
                BaseApplication.instance.finishNonMainActivities();
            }
        } else {
            // On timeout or error the failure toast is shown, but the screen still leaves the same
            // way as on success.
            ToastUtil.showLongToast
                    (activity, activity
                            .getString
                                    (R.string.sting_wxorder_close_failed));

            if (showResult) {
                activity.openScanner();
            }
            activity.finish();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        progressDialog.setMessage("正在关闭订单");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    final WeChatQrcodeActivity activity;
    final ProgressDialog progressDialog;
    final boolean showResult;
}
