/*
 * Handles the results of the management-type list request on the activity's handler thread. Every
 * message first clears mccLoading, and every branch dismisses CommonUtils.progressDialog. Code 1
 * with a json_cache_key reads the cached response, copies its orderList into managementTypes,
 * reloads the types and redraws the adapter. Error codes show a dialog, a toast or both. Code 4
 * picks its message from the http_error status, and code 6 only dismisses.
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

final class MarchantInfoListHandler extends Handler {
    final MarchantInfoSettingActivity activity;

    MarchantInfoListHandler(MarchantInfoSettingActivity activity) {
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        Bundle data = msg.getData();
        // mccLoading is cleared before the switch for every code.
        this.activity.mccLoading = false;
        switch (msg.what) {
            case 1:
                CommonUtils.progressDialog.dismiss();
                // If json_cache_key is missing, nothing is loaded and managementTypes keeps its
                // old rows.
                if (data != null && data.containsKey("json_cache_key")) {
                    this.activity.pendingMcc = data.getString(
                            "json_cache_key");
                    // The cached value is a list whose first element is a map, and that map's
                    // orderList becomes the new rows. The key is kept in pendingMcc, and
                    // CacheManager.clear is called right after this read.
                    ArrayList resultData = (ArrayList) ((HashMap) CacheManager
                            .getInstance().get(this.activity.pendingMcc).get(0)).get("orderList");
                    CacheManager.getInstance().clear();
                    Logger.logInfo("result data size: " + resultData.size());
                    // The list is emptied and refilled in place, so its reference stays the same.
                    // loadManageTypes runs on the refilled rows before the adapter is told to
                    // redraw.
                    this.activity.managementTypes.clear();
                    this.activity.managementTypes.addAll(resultData);
                    this.activity.loadManageTypes();
                    this.activity.managementTypeAdapter.notifyDataSetChanged();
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
                // Only 401, 404 and 500 produce a toast, and only 500 also opens dialog 10. Any
                // other status just dismisses the progress dialog.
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
            // Code 6 returns with no dialog or toast.
            case 6:
                CommonUtils.progressDialog.dismiss();
                return;
            // Code 8 is handled exactly like code 3.
            case 8:
                CommonUtils.progressDialog.dismiss();
                this.activity.showDialog(5);
                ToastUtil.showShortToast(this.activity, this.activity
                        .getResources().getString(R.string.cannotConnectServer));
                break;
            // Every unlisted code, including 5 and 7, is treated like a 500: dialog 10 plus the
            // busy toast.
            default:
                CommonUtils.progressDialog.dismiss();
                this.activity.showDialog(10);
                ToastUtil.showShortToast(this.activity, this.activity
                        .getResources().getString(R.string.sysBuzy));
                break;
        }
    }
}
