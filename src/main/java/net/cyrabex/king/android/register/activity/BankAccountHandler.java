/*
 * Turns the message codes from the bank network-point request into UI updates on the owning
 * activity, on the thread this handler is bound to. Every branch dismisses the shared progress
 * dialog held by CommonUtils. On success, the point list is read from CacheManager under the cache
 * key carried in the message and copied into bankPoints. It is then turned into names and pushed
 * into the point adapter before the next button is re-evaluated. Failures show a dialog id and a
 * toast chosen by the code.
 */
package net.cyrabex.king.android.register.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.beans.BankPointBean;
import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

/**
 * 账号处理handler
 */
final class BankAccountHandler extends Handler {
    final BankAccountSettingActivity activity;

    BankAccountHandler(BankAccountSettingActivity bankAccountSettingActivity) {
        this.activity = bankAccountSettingActivity;
    }

    /**
     * Every message first clears bankNetRequested. Codes 5, 7 and any other unlisted code fall
     * to default and report the busy error.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void handleMessage(Message paramMessage) {
        Bundle bundle = paramMessage.getData();
        activity.bankNetRequested = false;
        switch (paramMessage.what) {
        default:
            // Dialog 10 together with the sysBuzy text is the busy report; case 4 uses the same
            // pair for HTTP 500.
            CommonUtils.progressDialog.dismiss();
            activity.showDialog(10);
            activity.showToast(activity.getResources().getString(
                    R.string.sysBuzy));
            break;

        case 1:// 获取网点信息
            CommonUtils.progressDialog.dismiss();

            // A reply without json_return, or with a null bundle, only closes the progress dialog
            // and shows nothing.
            if (bundle != null && bundle.containsKey("json_return")) {
                String resultCode = bundle.getString("respCode");
                String errorMsg = bundle.getString("resperr");

                if (resultCode != null && resultCode.equals("0000")) {
                    // The key is kept in lastSelection and used right away to read the cached
                    // reply; the list is taken from the first entry under "orderList" with an
                    // unchecked cast.
                    activity.lastSelection = bundle.getString("json_cache_key");
                    ArrayList<BankPointBean> orderList = (ArrayList<BankPointBean>) CacheManager
                            .getInstance().get(activity.lastSelection)
                            .get(0).get("orderList");
                    CacheManager.getInstance().clearCache();
                    Logger.logInfo("result data size: " + orderList.size());

                    // Clearing before addAll replaces the old points instead of appending to them.
                    activity.bankPoints.clear();
                    activity.bankPoints.addAll(orderList);
                    // netPointNames must be rebuilt from the new bankPoints before replaceAllItems
                    // hands them to the adapter, or the adapter would get the previous names.
                    activity.refreshNetPointNames();
                    activity.netPointAdapter.notifyDataSetChanged();
                    activity.netPointAdapter
                            .replaceAllItems(activity.netPointNames);
                    activity.updateNextButtonState();
                } else if (errorMsg != null && !errorMsg.equals("")) {
                    activity.showToast(errorMsg);
                } else {
                    activity.showToast(activity.getResources()
                            .getString(R.string.sysBuzy));
                }
            }
            break;

        case 2:// 网络连接失败
            CommonUtils.progressDialog.dismiss();
            activity.showDialog(2);
            activity.showToast(activity.getResources().getString(
                    R.string.netError));
            break;

        case 3:// 服务器未能连接
            CommonUtils.progressDialog.dismiss();
            activity.showDialog(5);
            activity.showToast(activity.getResources().getString(
                    R.string.cannotConnectServer));
            break;

        case 4:
            CommonUtils.progressDialog.dismiss();

            // Bundle.getInt returns 0 for a missing key, so a bundle without http_error matches no
            // branch and only the progress dialog closes.
            if (401 == bundle.getInt("http_error")) {
                activity.showToast(activity.getResources().getString(
                        R.string.validateError));
            } else if (404 == bundle.getInt("http_error")) {
                activity.showToast(activity.getResources().getString(
                        R.string.noAvaliableData));
            } else if (500 == bundle
                    .getInt("http_error")) {
                activity.showDialog(10);
                activity.showToast(activity.getResources().getString(
                        R.string.sysBuzy));
            }
            break;

        // Code 6 only closes the progress dialog and reports nothing.
        case 6:
            CommonUtils.progressDialog.dismiss();
            break;

        // Reports through showToast, using the same dialog id and text as case 3.
        case 8:
            CommonUtils.progressDialog.dismiss();
            activity.showDialog(5);
            activity.showToast(activity.getResources().getString(
                    R.string.cannotConnectServer));
            break;
        }
    }
}
