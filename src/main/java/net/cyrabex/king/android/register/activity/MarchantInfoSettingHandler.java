/*
 * Handles the results of the minor-type (MCC) request for MarchantInfoSettingActivity. Every
 * branch dismisses CommonUtils.progressDialog. On success, code 1 copies the cached orderList into
 * mccList, reloads the minor types, redraws minorTypeAdapter and then sends 1 to the activity's
 * static mainHandler. The other codes show dialogs and toasts the same way the management-type
 * list handler does.
 */
package net.cyrabex.king.android.register.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;

final class MarchantInfoSettingHandler extends Handler {
    final MarchantInfoSettingActivity activity;

    MarchantInfoSettingHandler(MarchantInfoSettingActivity activity) {
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        Bundle data = msg.getData();
        // mccLoading is cleared for every message code, including 6, before any branch is chosen.
        this.activity.mccLoading = false;
        switch (msg.what) {
            case 1:
                CommonUtils.progressDialog.dismiss();
                // If json_cache_key is missing, mccList keeps its previous contents and
                // mainHandler is not notified.
                if (data != null && data.containsKey("json_cache_key")) {
                    this.activity.pendingMcca = data.getString("json_cache_key");
                    // The first element of the cached list is a map holding orderList. The key is
                    // kept in pendingMcca, and the cache is cleared straight after the read.
                    ArrayList resultData = (ArrayList) ((HashMap) CacheManager
                            .getInstance().get(this.activity.pendingMcca).get(0)).get("orderList");
                    CacheManager.getInstance().clear();
                    Logger.logInfo("result data size: " + resultData.size());
                    // Refilling mccList in place keeps the same list reference. loadMinorTypes
                    // runs on the new rows before the adapter redraws.
                    this.activity.mccList.clear();
                    this.activity.mccList.addAll(resultData);
                    this.activity.loadMinorTypes();
                    this.activity.minorTypeAdapter.notifyDataSetChanged();

                    // mainHandler receives message 1 only on this success path, after the minor
                    // types are on screen. Errors and a missing key never send it.
                    MarchantInfoSettingActivity.mainHandler.sendEmptyMessage(1);
                    break;
                }
                break;
            case 2:
                CommonUtils.progressDialog.dismiss();
                this.activity.showDialog(2);
                ToastUtil.showShortToast(this.activity, this.activity
                        .getResources().getString(R.string.netError));
                break;
            case 3:
                CommonUtils.progressDialog.dismiss();
                this.activity.showDialog(5);
                ToastUtil.showShortToast(this.activity, this.activity
                        .getResources().getString(R.string.cannotConnectServer));
                break;
            case 4:
                CommonUtils.progressDialog.dismiss();
                // Of the HTTP statuses, only 401, 404 and 500 give feedback, and only 500 adds
                // dialog 10. Other statuses just dismiss the progress dialog.
                if (401 == data.getInt("http_error")) {
                    ToastUtil.showShortToast(this.activity, this.activity
                            .getResources().getString(R.string.validateError));
                    break;
                } else if (404 == data.getInt("http_error")) {
                    ToastUtil.showShortToast(this.activity, this.activity
                            .getResources().getString(R.string.noAvaliableData));
                    break;
                } else if (500 == data.getInt("http_error")) {
                    this.activity.showDialog(10);
                    ToastUtil.showShortToast(this.activity, this.activity
                            .getResources().getString(R.string.sysBuzy));
                    break;
                }
                break;
            // Code 6 dismisses the dialog and returns without any message.
            case 6:
                CommonUtils.progressDialog.dismiss();
                return;
            // Code 8 shows the same dialog 5 and cannot-connect toast as code 3.
            case 8:
                CommonUtils.progressDialog.dismiss();
                this.activity.showDialog(5);
                ToastUtil.showShortToast(this.activity, this.activity
                        .getResources().getString(R.string.cannotConnectServer));
                break;
            // Any unlisted code gets the same handling as a 500.
            default:
                CommonUtils.progressDialog.dismiss();
                this.activity.showDialog(10);
                ToastUtil.showShortToast(this.activity, this.activity
                        .getResources().getString(R.string.sysBuzy));
                break;
        }
    }
}
