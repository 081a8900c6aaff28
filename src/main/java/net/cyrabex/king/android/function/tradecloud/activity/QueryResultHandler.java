/*
 * Handles the result messages of an order-detail query for QfTradeCloudActivity. On code 1 with a
 * "json_return" bundle and response code "0000", it looks up a cached list by the key given in the
 * bundle and takes its first entry as the activity's orderInfo. It then copies the amount, order
 * number and merchant name into the activity and into the share-text globals, and posts code 4 to
 * the activity's resultHandler. The other outcomes handled here show a toast, report false through
 * CallbackResultSender when ReaderHolder.tradeCloudCallback is set, and finish the activity.
 */
package net.cyrabex.king.android.function.tradecloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.function.tradecloud.result.CallbackResultSender;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;

final class QueryResultHandler extends Handler {
    /**
     * Cache key taken from the last successful response; it is read only within the same message
     * handling.
     */
    private String        orderCacheKey;
    final QfTradeCloudActivity activity;
    Intent                intent;

    QueryResultHandler(QfTradeCloudActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		Logger.logWarn("msg.what=" + msg.what);
		intent = new Intent();
        switch (msg.what) {
            case 1 : // 获取订单详情成功
                AnalyticsHelper.onEvent(activity, "ACCOUNT_RECORD_DETAIL_LOAD_SUCCESS");
                // When the bundle lacks "json_return", case 1 ends after the analytics event, with
                // no toast, no callback and no finish.
                if (bundle != null && bundle.containsKey("json_return")) {
                    String respCode = bundle.getString("respCode");
                    String respErr = bundle.getString("resperr");
                    // "0000" is the success path and "2300" gets its own not-found toast. Any
                    // other code, including a missing one, falls to the last branch, which shows
                    // the server's resperr text.
                    if (respCode != null && respCode.equals("0000")) {
						orderCacheKey = bundle.getString("json_cache_key");
						if (CacheManager.getInstance().getList(orderCacheKey) != null) {
                            // The first entry of the cached list is taken as the order; the lookup
                            // is repeated after the null check.
                            activity.orderInfo = CacheManager.getInstance().getList(orderCacheKey).get(0);
						} else {
							ToastUtil.showShortToast(activity, "未查询到该订单数据！");
							if (ReaderHolder.tradeCloudCallback != null) {
                                CallbackResultSender.sendResult(activity.getApplicationContext(), false);
							}
							activity.finish();
							// Leaving the switch here skips the orderInfo check below, so the
							// failure report and finish happen only once.
							break;
						}
						// This check runs only when the cached list was found. It tests whatever
						// orderInfo the activity holds at that point.
						if (activity.orderInfo != null) {
                            Logger.logWarn("get data==>" + activity.orderInfo.toString());
                            // The casts expect String values under these keys; a value of another
                            // type would throw ClassCastException.
                            activity.amount = (String) activity.orderInfo.get("txamt");
                            activity.orderNo = (String) activity.orderInfo.get("orderno");
                            activity.merchantName = (String) activity.orderInfo.get("mchntnm");
							Logger.logDebug("payAmt : " + activity.amount
									+ ", orderno :" + activity.orderNo + ", mchntName"
									+ activity.merchantName);
                            AppGlobals.shareTitleText = activity.amount;
                            AppGlobals.shareContentText = activity.orderNo;
                            // Hands the flow on with code 4 once the order fields and share texts
                            // are filled in.
                            activity.resultHandler.sendEmptyMessage(4);
						} else {
							ToastUtil.showShortToast(activity, "未查询到该订单数据！");
							if (ReaderHolder.tradeCloudCallback != null) {
                                CallbackResultSender.sendResult(activity.getApplicationContext(), false);
							}
							activity.finish();
						}
	            
                    } else if (respCode != null && respCode.equals("2300")) {
						if (ReaderHolder.tradeCloudCallback != null) {
                            CallbackResultSender.sendResult(activity.getApplicationContext(), false);
						}
						ToastUtil.showShortToast(activity, "未查询到该订单信息");
						activity.finish();
					} else {
						if (ReaderHolder.tradeCloudCallback != null) {
                            CallbackResultSender.sendResult(activity.getApplicationContext(), false);
						}
						ToastUtil.showShortToast(activity, respErr);
						activity.finish();
					}
				}
			break;

			// Codes 2, 3, 4, 6, 8 and the default all take the same exit: toast, report false if a
			// callback is registered, finish. They differ only in the text and in the order of
			// these steps.
			case 2 : // 网络异常
				ToastUtil.showShortToast(activity, "网络状况差，请检查网络");
				if (ReaderHolder.tradeCloudCallback != null) {
                    CallbackResultSender.sendResult(activity.getApplicationContext(), false);
				}
                activity.finish();
			break;

			case 3 : // 链接超时，请重试
				ToastUtil.showShortToast(activity, "链接超时，请重试");
				if (ReaderHolder.tradeCloudCallback != null) {
                    CallbackResultSender.sendResult(activity.getApplicationContext(), false);
				}
                activity.finish();
			break;

			case 4 :
				if (ReaderHolder.tradeCloudCallback != null) {
                    CallbackResultSender.sendResult(activity.getApplicationContext(), false);
				}
                // In code 4, finish runs before the toast. The toast still uses the finishing
                // activity as its context.
                activity.finish();
				ToastUtil.showShortToast(activity, "链接失败，请重新登录后重试！");
			break;

			case 6 : // 取消操作
				ToastUtil.showShortToast(activity, "查询已取消");
				if (ReaderHolder.tradeCloudCallback != null) {
                    CallbackResultSender.sendResult(activity.getApplicationContext(), false);
				}
                activity.finish();
			break;

            case 8 : // 无法连接服务器
                ToastUtil.showShortToast(activity, "无法连接服务器！");
                if (ReaderHolder.tradeCloudCallback != null) {
                    CallbackResultSender.sendResult(activity.getApplicationContext(), false);
                }
                activity.finish();
			break;

			default :
				ToastUtil.showShortToast(activity, "查询订单错误!!");
				if (ReaderHolder.tradeCloudCallback != null) {
                    CallbackResultSender.sendResult(activity.getApplicationContext(), false);
				}
                activity.finish();
			break;
        }
    }
}
