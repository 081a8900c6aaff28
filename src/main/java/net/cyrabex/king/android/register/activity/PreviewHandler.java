/*
 * Reacts to the result of a network request made for the preview screen. Code 1 with a
 * json_cache_key stores that key in tradeInfo and clears CacheManager. The other codes choose a
 * toast from the string resources. Code 6, and any HTTP status other than 401, 404 or 500, stay
 * silent.
 */
package net.cyrabex.king.android.register.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.ToastUtil;

/**
 * Unlike the MarchantInfo handlers, this one neither dismisses a progress dialog nor shows
 * dialogs. Each failure code only shows its message as a toast.
 */
final class PreviewHandler extends Handler {
    final PreviewActivity activity;

    PreviewHandler(PreviewActivity activity) {
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        Bundle data = msg.getData();
        switch (msg.what) {
            case 1:
                // If the key is missing, tradeInfo is left unchanged and the cache is not cleared.
                if (data != null && data.containsKey("json_cache_key")) {
                    this.activity.tradeInfo = data.getString(
                            "json_cache_key");
                    ((HashMap) CacheManager.getInstance().get(this.activity.tradeInfo)
                            .get(0)).get("orderList");
                    CacheManager.getInstance().clear();
                }
                break;
            case 2:
                ToastUtil.showShortToast(this.activity, this.activity.getResources()
                        .getString(R.string.netError));
                break;
            case 3:
                ToastUtil.showShortToast(this.activity, this.activity.getResources()
                        .getString(R.string.cannotConnectServer));
                break;
            case 4:
                // 401, 404 and 500 each show a toast and break. Any other status falls through
                // into case 6 and returns without a toast.
                if (401 == data.getInt("http_error")) {
                    ToastUtil.showShortToast(this.activity, this.activity.getResources()
                            .getString(R.string.validateError));
                    break;
                } else if (404 == data.getInt("http_error")) {
                    ToastUtil.showShortToast(this.activity, this.activity.getResources()
                            .getString(R.string.noAvaliableData));
                    break;
                } else if (500 == data.getInt("http_error")) {
                    ToastUtil.showShortToast(this.activity, this.activity.getResources()
                            .getString(R.string.sysBuzy));
                    break;
                }
            // Code 6 returns with no feedback.
            case 6:
                return;
            // Code 8 shows the same cannot-connect toast as code 3.
            case 8:
                ToastUtil.showShortToast(this.activity, this.activity.getResources()
                        .getString(R.string.cannotConnectServer));
                break;
            // Unlisted codes show the busy toast used for a 500.
            default:
                ToastUtil.showShortToast(this.activity, this.activity.getResources()
                        .getString(R.string.sysBuzy));
                break;
        }
    }
}
