/*
 * Receives the login outcome for QfTradeCloudActivity. On success it stores the returned map as
 * the activity's userInfo, calls extractSessionId, and then queues codes 5 and 3 on the activity's
 * resultHandler in that order. Failure and cancel both show a toast, report false to a registered
 * trade-cloud callback and finish; only failure also clears the stored "pwd" value.
 */
package net.cyrabex.king.android.function.tradecloud.activity;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.function.tradecloud.result.CallbackResultSender;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.MapCallback;
import net.cyrabex.king.android.util.ToastUtil;

final class TradeCloudLoginCallback implements MapCallback {
    final QfTradeCloudActivity activity;

    TradeCloudLoginCallback(QfTradeCloudActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(HashMap<String, Object> map) {
        Logger.logWarn("============> doLoginFailed");
        ToastUtil.showShortToast(activity, "登录失败！");
        if (ReaderHolder.tradeCloudCallback != null) {
            CallbackResultSender.sendResult(activity.getApplicationContext(), false);
        }
        // Storing null under "pwd" clears the saved password value; the cancel path leaves it in
        // place.
        BaseApplication.sessionStore.putValue("pwd", null);
        activity.finish();
    }

    @Override
    public final void onSuccess(HashMap<String, Object> map) {
        Logger.logWarn("============> doLoginSuccess");
        activity.userInfo = map;
        // userInfo is assigned first, so whatever extractSessionId reads from the activity sees
        // the new login map.
        activity.extractSessionId();
        // Both messages go to the same handler queue, so code 5 is handled before code 3.
        activity.resultHandler.sendEmptyMessage(5);
        activity.resultHandler.sendEmptyMessage(3);
    }

    @Override
    public final void onCancel(HashMap<String, Object> map) {
        // The cancel outcome is shown to the user as a login timeout.
        ToastUtil.showShortToast(activity, "登录超时！");
        if (ReaderHolder.tradeCloudCallback != null) {
            CallbackResultSender.sendResult(activity.getApplicationContext(), false);
        }
        activity.finish();
    }

}
