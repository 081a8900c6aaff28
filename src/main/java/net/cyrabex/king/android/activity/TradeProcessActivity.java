/*
 * Drives the progress screen of one card trade: onCreate hooks this activity's handler and context
 * into ReaderHolder.callbackHandler, picks a loading text from the trade type, sends message 1 and
 * submits TradePaymentTask. dealPaymentSuccess and dealPaymentFail then record the result on
 * BaseApplication.transactionResult and either go straight to jumpToResult, start a reversal retry
 * whose countdown startReversal resets, or mark the result unknown. IC trades on an M35 reader
 * first pass online data back to the reader through PbocOnlineDataListener. jumpToResult closes
 * the reader, stops message 1 and opens the matching result screen; onDestroy unhooks the handler.
 */
package net.cyrabex.king.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.landicorp.android.mpos.reader.model.PBOCOnlineData;

import java.util.HashMap;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.function.tradecloud.result.CallbackResultSender;
import net.cyrabex.king.android.function.tradecloud.result.OrderResultSetter;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.Logger;

/**
 * Shows progress while a card trade runs. It registers with ReaderHolder.callbackHandler, runs
 * TradePaymentTask off the UI thread, and routes to the success, failure or unknown result screen.
 */
public class TradeProcessActivity extends BaseActivity {


    TextView statusView;
    TextView timeView;

    /**
     * Taken from tradeInfo; it stays 0 when tradeInfo is null, so the switch in onCreate matches
     * no case.
     */
    int transactionType;
    HashMap<String, Object> responseData;
    private String loadingText;

    /**
     * Starts as BaseApplication.tradeTimeout; startReversal replaces it with reversalTimeout times
     * reversalTimes, e.g. 20 × 3 = 60 seconds.
     */
    int timeoutSeconds;
    /**
     * When true on a failure without reversal, dealPaymentFail records result 2 and sends message
     * 4 instead of opening the failure screen.
     */
    boolean unknownResult = false;
    long startTime = 0;

    public static final Object lock = new Object();

    @SuppressLint("HandlerLeak")
    Handler handler = new TradeProcessHandler(this);

    /**
     * Alias for this, passed to AnalyticsHelper.
     */
    Context context = this;

    // 毫秒数转为保留一位小数的秒数
    static String formatElapsedSeconds(String millis) {
        // Turns a millisecond count into seconds with one decimal by digit count, truncating: "7"
        // or "42" gives "0.0", "250" gives "0.2", "1234" gives "1.2", "98765" gives "98.7". Null,
        // empty or six-plus-digit input returns null.
        String seconds = null;
        if (millis != null && millis.length() > 0) {
            switch (millis.length()) {
                case 1:
                case 2:
                    seconds = "0.0";
                    break;
                case 3:
                    seconds = "0." + millis.substring(0, 1);
                    break;
                case 4:
                    seconds = millis.substring(0, 1) + "." + millis.substring(1, 2);
                    break;
                case 5:
                    seconds = millis.substring(0, 2) + "." + millis.substring(2, 3);
                    break;
                default:
                    break;
            }
        }
        return seconds;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_trade_process_activity);

        // Keeps the display on for the whole trade.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A missing trade closes the screen, but onCreate continues: the switch leaves loadingText
        // null and the second check finishes again without starting the task.
        if (BaseApplication.tradeInfo == null) {
            finish();
        } else {
            // Reader callbacks now reach this screen; onDestroy restores a neutral target only if
            // this handler is still the registered one.
            ReaderHolder.callbackHandler.handler = handler;
            ReaderHolder.callbackHandler.context = this;
            transactionType = BaseApplication.tradeInfo.getType();
            statusView = (TextView) findViewById(R.id.tv_reader_status);
            timeView = (TextView) findViewById(R.id.tv_time);
        }

        // Types not listed leave loadingText null, so statusView shows empty text.
        switch (transactionType) {
            case 1:
            case 10:
            case 11:
            case 12:
            case 14:
                loadingText = getString(R.string.trade_loading);
                break;
            case 4: // 退货/退款
                loadingText = getString(R.string.refund_loading);
                break;
            case 6:
                loadingText = getString(R.string.repeal_loading);
                break;
        }


        if (BaseApplication.tradeInfo == null) {
            finish();
        } else {

            timeoutSeconds = BaseApplication.tradeTimeout;
            statusView.setText(loadingText);
            // Message 1 is the repeating message that jumpToResult and startReversal remove;
            // startReversal re-sends it after changing timeoutSeconds.
            handler.sendEmptyMessage(1);

            AsyncExecutor.submit2(new TradePaymentTask(this));
        }
    }

    // 去结果页面
    final void jumpToResult(int resultType) {

        // Result 0 opens the success screen, 1 the failure screen and 2 the unknown screen; the
        // reader is closed first in every case.
        if (ReaderActivity.landiMPos != null) {
            ReaderActivity.landiMPos.closeDevice(null);
        }

        handler.removeMessages(1);
        Intent intent = new Intent();
        intent.putExtra("contactString", "");

        switch (resultType) {
            case 0: // 成功
                intent.setClass(this, SuccessResultActivity.class);
                // Only when a signature is required is the order result stored and, if a
                // trade-cloud callback exists, success reported to it.
                if (AppGlobals.isSignatureRequired) {
                    OrderResultSetter.setOrderResult(this,
                            BaseApplication.tradeInfo.getOrderId(),
                            BaseApplication.tradeInfo.getSyssn());
                    if (ReaderHolder.tradeCloudCallback != null)
                        CallbackResultSender.sendResult(
                                getApplicationContext(), true);
                    Logger.logWarn("setResult===>RESULT_TRADE_SUCCESS");
                }
                break;
            case 1:
                // The saved reader is cleared on failure and unknown results, never on success.
                BaseApplication.sessionStore.setBlueDeviceMac("");
                intent.setClass(this, FailedResultActivity.class);
                String errorInfo = "";
                String respCode = "";
                // responseData must be set before a failure is shown. The message is resperr when
                // present and non-empty, otherwise the cached text for respCode; codes "1108" and
                // "1109" also clear the stored device name.
                if (responseData.get("respCode") != null) {
                    respCode = (String) responseData.get("respCode");
                    if(respCode.equals("1108")||respCode.equals("1109")) {
                        BaseApplication.sessionStore.putValue("devicename", "");
                    }
                    errorInfo = responseData.get("resperr") == null || responseData.get("resperr").equals("") ? BaseApplication.instance
                            .getCacheValue(respCode) : (String) responseData
                            .get("resperr");
                } else {
                    errorInfo = getString(R.string.not_good_network);
                }
                // Non-blank error info on transactionResult overrides all of this with the
                // reversal text and an empty respCode.
                if (BaseApplication.transactionResult != null && BaseApplication.transactionResult.getErrorInfo() != null && !BaseApplication.transactionResult.getErrorInfo().trim().equals("")) {
                    errorInfo = getString(R.string.trade_reversal);
                    respCode = "";
                }
                intent.putExtra("errorInfo", errorInfo);
                intent.putExtra("respCode", respCode);
                if (AppGlobals.isSignatureRequired) {
                    if (ReaderHolder.tradeCloudCallback != null)
                        CallbackResultSender.sendResult(
                                getApplicationContext(), false);
                    Logger.logWarn("setResult===>GlobalVar.RESULT_TRADE_FAILD");
                }
                break;
            case 2:
                BaseApplication.sessionStore.setBlueDeviceMac("");
                intent.setClass(this, UnkonwResultActivity.class);
                break;
        }

        startActivity(intent);
        finish();
    }

    /**
     * Records result 1 first. A msg.obj equal to "true" sends message 5 and starts
     * TradeProcessRetryTask with reversalTimes; otherwise unknownResult turns the result into 2
     * and sends message 4; otherwise the failure screen opens.
     */
    void dealPaymentFail(Message msg) {
        Logger.logWarn("dealPaymentFail");
        BaseApplication.transactionResult.setResult(1);
        if (msg.obj != null && msg.obj.equals("true")) {
            Logger.logWarn("MSG_PAYMENT_REVERSAL");
            handler.sendEmptyMessage(5);
            new TradeProcessRetryTask(this, this, BaseApplication.reversalTimes, transactionType).startRequest();
        } else if (unknownResult) {
            Logger.logWarn("MSG_PAYMENT_UNKNOW");
            BaseApplication.transactionResult.setResult(2);
            handler.sendEmptyMessage(4);
        } else {
            Logger.logWarn("jumpToResult failed");
            jumpToResult(1);
        }
    }

    void dealPaymentSuccess() {
        Logger.logWarn("dealPaymentSuccess");
        BaseApplication.transactionResult.setResult(0);
        BaseApplication.tradeSuccess = true;
        // Non-IC trades go straight to success. IC trades continue only on a device whose name
        // contains "M35"; other readers get no further step from this method.
        if (!BaseApplication.tradeInfo.isIcPayment()) {
            Logger.logWarn("jumpToResult Success");
            jumpToResult(0);
        } else if (BaseApplication.sessionStore.getDeviceName().contains("M35")) {
            // IC卡交易回写脚本
            byte[] iccData = BaseApplication.tradeInfo.getIccData().getBytes();
            // The ICC data string becomes bytes through the platform default charset and is
            // returned to the reader with authorization response code "00".
            PBOCOnlineData onlineData = new PBOCOnlineData();
            onlineData.setOnlineData(iccData);
            onlineData.setAuthRespCode("00".getBytes());
            AnalyticsHelper.onEvent(context, "IC_TRADE_WRITE_SCRIPT");
            ReaderActivity.landiMPos.onlineDataProcess(onlineData, new PbocOnlineDataListener(this));
        }
    }

    public final void startReversal() {
        handler.removeMessages(1);
        statusView.setText(getString(R.string.reader_reversal));
        // The countdown now covers every reversal attempt, then message 1 is restarted with the
        // new value.
        timeoutSeconds = BaseApplication.reversalTimeout * BaseApplication.reversalTimes;
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void onDestroy() {
        // Only the handler this screen registered is replaced, so a newer screen that took over
        // keeps its own; the fresh Handler and application context keep later callbacks away from
        // this destroyed activity.
        if (ReaderHolder.callbackHandler != null && ReaderHolder.callbackHandler.handler == handler) {
            ReaderHolder.callbackHandler.handler = new Handler();
            ReaderHolder.callbackHandler.context = getApplicationContext();
        }
        super.onDestroy();
    }

    /**
     * Skipping super.onKeyDown for the back key means the key is never tracked, so its release
     * does not reach onBackPressed; other keys keep the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
