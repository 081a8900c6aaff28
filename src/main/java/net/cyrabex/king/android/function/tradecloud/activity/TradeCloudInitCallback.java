/*
 * Receives the server-initialisation outcome for QfTradeCloudActivity. On success it makes sure
 * the global InitResult exists, sets its result to 0 and only then starts the order query. On
 * error or timeout it shows a toast, reports false to the registered trade-cloud callback and
 * finishes the activity, so no query is sent.
 */
package net.cyrabex.king.android.function.tradecloud.activity;

import java.util.HashMap;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.beans.InitResult;
import net.cyrabex.king.android.function.tradecloud.result.CallbackResultSender;
import net.cyrabex.king.android.util.InitCallback;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;

final class TradeCloudInitCallback implements InitCallback {
    final QfTradeCloudActivity activity;

    TradeCloudInitCallback(QfTradeCloudActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int type, HashMap<String, Object> map) {
        // InitResult is created on first use, so setResult never runs on a null global.
        if (BaseApplication.initResult == null) {
            BaseApplication.initResult = new InitResult();
        }
        BaseApplication.initResult.setResult(0);
        Logger.logWarn("============> doInitSuccess ");
        // The query starts only after the init result is recorded, so code that reads
        // BaseApplication.initResult during the query sees 0.
        activity.queryOrder();
    }

    @Override
    public final void onError(HashMap<String, Object> map) {
        Logger.logWarn("============> doInitFailed");
        ToastUtil.showShortToast(activity, "初始化服务器错误！");
        if (ReaderHolder.tradeCloudCallback != null) {
            CallbackResultSender.sendResult(activity.getApplicationContext(), false);
        }
        activity.finish();
    }

    @Override
    public final boolean isCancelled() {
        // This callback has no cancel state and reports not-cancelled whenever asked.
        return false;
    }

    @Override
    public final void onTimeout(HashMap<String, Object> map) {
        // A timeout takes the same exit as onError, with its own message and without the log line.
        ToastUtil.showShortToast(activity, "初始化服务器超时！");
        if (ReaderHolder.tradeCloudCallback != null) {
            CallbackResultSender.sendResult(activity.getApplicationContext(), false);
        }
        activity.finish();
    }

}
