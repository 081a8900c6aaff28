/*
 * Handles the reply to the add-template request. A success code reports an analytics event, shows
 * a success toast and closes the screen; anything else shows a failure toast. In every case it
 * then clears submitting and hides the progress bar, so onSubmitClick accepts another submission.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.ToastUtil;

final class AddTemplateHandler extends Handler {

    final SmsTemplateAddActivity activity;

    AddTemplateHandler(SmsTemplateAddActivity activity2) {
        activity = activity2;
    }

    public final void handleMessage(Message resp) {
        Bundle data = resp.getData();
        switch (resp.what) {
            case 1:
                // If what is 1 but the json_return key is missing, no toast is shown and only the
                // reset below runs.
                if ((data != null) && (data.containsKey("json_return"))) {
                    String respCode = data.getString("respCode");
                    // Only the exact code 0000 counts as success; a missing respCode or a value
                    // such as 0001 takes the failure branch.
                    if ((respCode != null) && (respCode.equals("0000"))) {
                        AnalyticsHelper.onEvent(activity, "MEMBER_TEMPLATE_ADD_SUCCESS");
                        ToastUtil.showShortToast(activity, "添加模板成功");
                        activity.finish();
                    } else {
                        ToastUtil.showShortToast(activity, "添加模板失败");
                    }
                }
                break;
            default:
                ToastUtil.showShortToast(activity, "添加模板失败");
                break;
        }
        activity.submitting = false;
        activity.setLoading(false);
    }
}
