/*
 * Screen shown after a WeChat payment code is scanned. It shows the merchant and amount, submits
 * the code through ScanPayRunnable, and waits for the outcome. Background work shares volatile
 * flags with the UI. closing and stopped end pollTradeResult, loading keeps a single trade-info
 * query outstanding, and paused holds polling back. Back press or the button starts closing and,
 * once a swipe reply exists, submits a ReversalRequestRunnable. showResult opens the result screen
 * and finishes this one.
 */
package net.cyrabex.king.android.function.wechatpay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.app.AlertDialog;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.apis.response.TradeInfoHandler;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.function.alipay.AlipayQrcodeResultActivity;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

public class WeChatScanQrActivity extends BaseActivity {
    private TextView statusView;
    /**
     * Set once a reversal has been submitted, so a later back press asks for confirmation instead
     * of reversing again.
     */
    private boolean orderPending;
    volatile boolean closing; //订单正在关闭

    /**
     * Trade serial number from the swipe reply, used for the trade-info queries.
     */
    String syssn = "";

    volatile boolean stopped;//标示退出的状态

    /**
     * Each polling pass adds 2000 ms here whether or not it actually slept that long.
     */
    int elapsed = 0; //流水返回没成功时，最多停留一分钟，然后直接退出等待页面

    AlertDialog dialog;
    Handler handler;

    volatile boolean loading; //正在查询开启

    boolean paused;

    /* 查询微信返回结果 */
    HashMap<String, Object> queryResult;

    /* 微信返回结果 */
    HashMap<String, Object> payResult;

    /* 查询handler */
    Handler apiHandler = new ScanResultHandler(WeChatScanQrActivity.this);

    /**
     * 发送订单关闭请求
     */
    final void reverseOrder() {
        AsyncExecutor.submit2(new ReversalRequestRunnable(this));
        // Marks the close as started so onBackPressed will not submit a second reversal.
        orderPending = true;
    }

    /**
     * 跳转到支付结果界面
     */
    static void showResult(WeChatScanQrActivity activity, boolean success) {
        Intent intent = new Intent();
        intent.setClass(activity, AlipayQrcodeResultActivity.class);
        // Success passes result true and type 1; failure passes result false plus respCode and
        // errorInfo.
        if (success) {
            intent.putExtra("result", "true");
            intent.putExtra("type", 1);
        } else {
            intent.putExtra("result", "false");
            String respCode;
            String errorInfo;
            // A retcd other than 0000 is shown with its code. The text is resperr when non-empty,
            // otherwise the cached text for that code; for example, retcd 1150 with an empty
            // resperr shows getCacheValue of 1150.
            if (activity.queryResult != null && activity.queryResult.get("retcd") != null
                    && !activity.queryResult.get("retcd").equals("0000")) {
                respCode = (String) activity.queryResult.get("retcd");
                errorInfo = activity.queryResult.get("resperr") != null && !activity.queryResult.get("resperr").equals("")
                        ? (String) activity.queryResult.get("resperr") : BaseApplication.instance.getCacheValue(respCode);
            } else {
                respCode = "";
                errorInfo = "";
                // With no query result or no retcd, the network error text is shown; a retcd of
                // 0000 on this failure path leaves both fields empty.
                if (activity.queryResult == null || activity.queryResult.get("retcd") == null) {
                    errorInfo = activity.getString(R.string.not_good_network);
                }
            }
            intent.putExtra("errorInfo", errorInfo);
            intent.putExtra("respCode", respCode);
        }
        activity.startActivity(intent);
        // finish runs after startActivity, so the result screen replaces this one.
        activity.finish();
    }

    /**
     * 轮询查询流水结果
     */
    static void pollTradeResult(WeChatScanQrActivity activity, String syssn) throws InterruptedException {
        // Blocks its background caller. Each pass adds 2000 to elapsed before any sleep. Example:
        // the check is elapsed > 60000, so after 31 passes elapsed is 62000, and the next check
        // posts ActivityStartRunnable and leaves.
        while (!activity.closing &&
                !activity.stopped) {
            if (activity.elapsed > 60 * 1000) {
                activity.handler.post(new ActivityStartRunnable(activity));
                break;
            }
            activity.elapsed += 2 * 1000;

            // loading still set means the previous query has no handled reply; the pass waits a
            // second and is still counted.
            if (activity.loading) {
                Logger.logWarn("isloading");
                Thread.sleep(1000);
            } else {
                // Claims the single query slot; clearLoading releases it so a later pass may send.
                activity.loading = true;

                // This inner wait ignores closing and stopped, and its time is not added to
                // elapsed.
                while (activity.paused) {
                    Logger.logWarn("isPause");
                    Thread.sleep(3000);
                }
                // The flags are checked again because a close or stop may have happened during the
                // waits above.
                if (!activity.closing && !activity.stopped) {
                    Logger.logWarn("Thread.sleep(1000)");
                    Thread.sleep(1000);

                    Logger.logWarn("send Api");

                    // queryResult is replaced before each send, so the reply fills a fresh map
                    // that showResult later reads.
                    activity.queryResult = new HashMap<String, Object>();

                    Map<String, Object> paramMap = new HashMap<String, Object>();
                    paramMap.put("syssn", syssn);
                    paramMap.put("needTerminalId", "false");
                    // Replies go to apiHandler, the ScanResultHandler built for this activity.
                    TradeInfoHandler handler = new TradeInfoHandler(
                            activity.apiHandler);
                    ParamsRequest TransactionInfoRequest = new ParamsRequest(
                            0, paramMap,
                            "https://0.openapi.payments.example/trade/v1/tradeinfo", handler, handler);
                    activity.readerManager.addRequest(TransactionInfoRequest);
                }
            }
        }
    }

    /**
     * Sets stopped so pollTradeResult leaves at its next check; it returns true so it can be used
     * inside an expression.
     */
    static boolean markStopped(WeChatScanQrActivity activity) {
        activity.stopped = true;
        return true;
    }

    /**
     * Frees the query slot for pollTradeResult and returns false so it can be used inside an
     * expression.
     */
    static boolean clearLoading(WeChatScanQrActivity activity) {
        activity.loading = false;
        return false;
    }

    @Override
    public void onBackPressed() {
        // closing is set first, so a running poll stops at its next check even when no reversal is
        // sent.
        closing = true;
        // 订单正在关闭
        // 请求订单关闭
        if (orderPending) {
            // Asks whether to abandon the pending close: the neutral button (-3) finishes the
            // screen, and the negative button (-2) only dismisses the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("正在关闭订单,确定中断操作？");
            AlertDialog dialog = builder.create();
            dialog.setButton(-3, "确定", new WaitCancelDialogListener(this));
            dialog.setButton(-2, "取消", new DismissDialogListener(this));
            dialog.show();
        }
        // A reversal is sent only once a swipe reply exists and none is pending; before the reply
        // arrives, a back press only sets closing and the status text.
        if (payResult != null && !orderPending) {
            reverseOrder();
        }
        statusView.setText("正在关闭订单");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_we_chat_scan_qr);
        statusView = (TextView) findViewById(R.id.message);
        TextView merchantNameBox = (TextView) findViewById(R.id.tv_merchantname);
        TextView amountBox = (TextView) findViewById(R.id.tv_amount);
        findViewById(R.id.btn_success).setOnClickListener(new BackButtonClickListener(this));

        merchantNameBox.setText(BaseApplication.instance.userInfo.getMerchantName());
        String amount = CommonUtils.centsToYuan(BaseApplication.tradeInfo.getTxamt());
        amountBox.setText(amount
                + "\u5143");

        // The intent must carry extras with the scanned code under the result key.
        String scanCode = this.getIntent().getExtras().getString("result");
        // handler is created before ScanPayRunnable is submitted, because that runnable posts its
        // outcome to it.
        handler = new Handler();
        AsyncExecutor.submit2(new ScanPayRunnable(this, scanCode));
        BaseApplication.scanPayActive = true;
        BaseApplication.qrPayActive = true;
        BaseApplication.payMode = 1;
        // An empty dialog is created up front, so the field is not null after onCreate.
        dialog = new AlertDialog.Builder(this).create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting closing here stops any pollTradeResult loop still running for this activity at
        // its next check.
        closing = true;
    }
}
