package net.cyrabex.king.android.register.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.util.CacheManager;

/**
 * Unlike the MarchantInfo handlers, this one neither dismisses a progress dialog nor shows
 * dialogs. Each failure code only passes a message string to an access$ method.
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
                // The cached entry must be a list whose first element is a HashMap, or the cast
                // throws ClassCastException.
                if (data != null && data.containsKey("json_cache_key")) {
                    this.activity.tradeInfo = data.getString(
                            "json_cache_key");
                    ((HashMap) CacheManager.getInstance().get(this.activity.tradeInfo)
                            .get(0)).get("orderList");
                    // Cleared in the same branch that stored the key in tradeInfo.
                    CacheManager.getInstance().clear();
                }
                break;
            case 2:
                PreviewActivity.access$8200(this.activity, this.activity.getResources()
                        .getString(R.string.netError));
                break;
            case 3:
                PreviewActivity.access$8400(this.activity, this.activity.getResources()
                        .getString(R.string.cannotConnectServer));
                break;
            case 4:
                // An http_error other than 401, 404 or 500, including a missing one read as 0, has
                // no break. It continues into case 6 and returns with no message.
                if (401 == data.getInt("http_error")) {
                    PreviewActivity.access$7800(this.activity, this.activity.getResources()
                            .getString(R.string.validateError));
                    break;
                } else if (404 == data.getInt("http_error")) {
                    PreviewActivity.access$8000(this.activity, this.activity.getResources()
                            .getString(R.string.noAvaliableData));
                    break;
                } else if (500 == data.getInt("http_error")) {
                    PreviewActivity.access$8100(this.activity, this.activity.getResources()
                            .getString(R.string.sysBuzy));
                    break;
                }
            // Reached both for code 6 and for unmatched http_error values from case 4.
            case 6:
                return;
            case 8:
                PreviewActivity.access$8300(this.activity, this.activity.getResources()
                        .getString(R.string.cannotConnectServer));
                break;
            default:
                PreviewActivity.access$8500(this.activity, this.activity.getResources()
                        .getString(R.string.sysBuzy));
                break;
        }
    }
}
