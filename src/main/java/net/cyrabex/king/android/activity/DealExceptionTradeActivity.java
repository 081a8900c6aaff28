/*
 * Resolves a trade whose outcome is uncertain and shows one of three panels: success, failure or
 * unknown. onCreate reads the trade time, client serial and amount in cents from the intent
 * extras, shows a loading panel and sends either a tradeinfo request or, when signatures are
 * required, an order query; the replies go to the two Handler fields. queryTradeStatus, run off
 * the main thread through startTradeStatusQuery, repeats a reversal call and posts code 5 or 6 to
 * uiHandler. handleMessage turns codes into panels on the main thread: 2 and 6 unknown, 3 success,
 * 4 and 5 failure.
 */
package net.cyrabex.king.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.apis.payserver.Reversal;
import net.cyrabex.king.android.apis.response.RecordListParser;
import net.cyrabex.king.android.apis.response.TradeInfoHandler;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;

public class DealExceptionTradeActivity extends BaseActivity implements Handler.Callback {

    /**
     * Callback target for the tradeinfo request sent from onCreate; it is built with this
     * activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler tradeInfoHandler = new DealExceptionResultHandler(this);

    /**
     * Reply fields read by showFailPage (respCode and resperr). The tradeinfo branch of onCreate
     * starts it as an empty map; if it is still null when the failure panel is shown, the lookup
     * throws and the catch hides both error panels.
     */
    HashMap<String, Object> result;

    /**
     * Loading panel made visible in onCreate; every result path hides it before showing its own
     * panel.
     */
    private LinearLayout loadingLayout;
    private TextView loadingDes;

    /**
     * Success views are looked up only when code 3 reaches handleMessage, so they stay null until
     * then.
     */
    private LinearLayout successLayout;
    private TextView successDes;
    private TextView successAmount;
    private TextView successDate;
    private TextView successCardCode;
    private TextView successResult;
    private Button successButton;

    /**
     * Failure views are looked up in showFailPage rather than in onCreate, so they stay null until
     * a failure is shown.
     */
    private LinearLayout failLayout;
    private TextView failDes;
    private TextView failAmount;
    private TextView failDate;
    private TextView failResult;
    private LinearLayout respErrLayout;
    private TextView failError;
    private LinearLayout failCheckTipLayout;
    private Button failButton;

    /**
     * Unknown-result views, looked up in showUnknownPage.
     */
    private LinearLayout unknownLayout;
    private TextView unknownDes;
    private Button unknownButton;

    /**
     * Trade time as text in yyyy-MM-dd HH:mm:ss form, from the txdtm extra; each panel parses it
     * for elapsed minutes and also shows it as is.
     */
    String tradeTime;
    /**
     * Client serial from the clisn extra, sent as a lookup key and passed to Reversal.
     */
    String clientSn;
    String cardCode;
    /**
     * Amount in cents as text, from txamt; it goes through CommonUtils.centsToYuan before every
     * display.
     */
    String tradeAmount;
    /**
     * Value taken from the sessionid part of the user token in queryOrder and sent as qf_token.
     */
    private String sessionId;

    /**
     * Created on the main thread in onCreate with this activity as its Callback, so messages
     * posted from the worker in queryTradeStatus are handled in handleMessage on the UI thread.
     */
    Handler uiHandler;

    /**
     * Reversal calls made so far; queryTradeStatus compares it with BaseApplication.maxRetryTimes
     * and does not reset it, so a second run starts from the count the first one left.
     */
    int queryCount = 0;

    /**
     * Fills and shows the failure panel, then uses result to decide whether the error text and the
     * check tip stay visible.
     */
    @SuppressLint("SimpleDateFormat")
    private void showFailPage() {
        failLayout = (LinearLayout) findViewById(R.id.linear_fail);
        failDes = (TextView) findViewById(R.id.tv_fail_des);
        failAmount = (TextView) findViewById(R.id.tv_fail_amount);
        failDate = (TextView) findViewById(R.id.tv_fail_date);
        failResult = (TextView) findViewById(R.id.tv_fail_result);
        respErrLayout = (LinearLayout) findViewById(R.id.linear_resperr);
        failError = (TextView) findViewById(R.id.tv_fail_error);
        failCheckTipLayout = (LinearLayout) findViewById(R.id.linear_fail_check_tip);
        // Default text with only the amount; it is replaced below when the trade is less than an
        // hour old.
        failDes.setText(getString(R.string.deal_exception_fail_des2, CommonUtils.centsToYuan(tradeAmount)));

        failButton = (Button) findViewById(R.id.btn_fail);
        failButton.setOnClickListener(new DealExceptionConfirmListener(this));

        // A parse failure, including a null tradeTime, ends in the empty catch and keeps the
        // default text.
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = formatter.parse(tradeTime);

            // Elapsed milliseconds: the current time, minus lastLoginTime scaled from seconds by
            // 1000, minus the parsed trade time.
            long intervalTime = System.currentTimeMillis() - BaseApplication.instance.lastLoginTime * 1000L
                    - date.getTime();
            // Only an interval under one hour (3,600,000 ms) gets a minute count; older trades
            // keep the default text.
            if (intervalTime < 60L * 60L * 1000L) {
                // Integer division truncates: 150,000 ms gives 2 minutes, and anything under
                // 60,000 ms gives 0, which picks the message without a number.
                long intervalTimeMinute = intervalTime / 1000L / 60L;
                if (intervalTimeMinute == 0) {
                    failDes.setText(getString(R.string.deal_exception_fail_des3,
                            CommonUtils.centsToYuan(tradeAmount)));
                } else {
                    failDes.setText(getString(R.string.deal_exception_fail_des, String.valueOf(intervalTimeMinute),
                            CommonUtils.centsToYuan(tradeAmount)));
                }
            }
        } catch (Exception e) {

        }

        loadingLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        failAmount.setText("\uffe5" + CommonUtils.centsToYuan(tradeAmount));
        failDate.setText(tradeTime);
        failResult.setText(getString(R.string.trade_faild));

        try {
            // A missing respCode hides both the error text and the check tip.
            if ((result.get("respCode")) != null) {
                String respCode = (String) result.get("respCode");

                // Code 2300 also hides both panels, with no message.
                if (respCode.equals("2300")) {
                    respErrLayout.setVisibility(View.GONE);
                    failCheckTipLayout.setVisibility(View.GONE);
                } else {
                    String resperr = null;
                    // The reply's own resperr wins; when it is absent or empty, the text
                    // BaseApplication has cached for this respCode is used.
                    if ((result.get("resperr") == null) || result.get("resperr").equals("")) {
                        resperr = BaseApplication.instance.getCacheValue(respCode);
                    } else {
                        resperr = (String) result.get("resperr");
                    }

                    // Falls back to the not_good_network string so the error panel is not left
                    // empty when neither source has text.
                    if (resperr == null || resperr.equals("")) {
                        resperr = getString(R.string.not_good_network);
                    }
                    // A message equal to the success string is treated as no error.
                    if (resperr.equals(getString(R.string.success))) {
                        respErrLayout.setVisibility(View.GONE);
                        failCheckTipLayout.setVisibility(View.GONE);
                    } else {
                        failError.setText(resperr);
                    }
                }
            } else {
                respErrLayout.setVisibility(View.GONE);
                failCheckTipLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            respErrLayout.setVisibility(View.GONE);
            failCheckTipLayout.setVisibility(View.GONE);
        }

    }

    // Queries the trade status, retrying until a definite answer arrives or the retry limit is reached
    static void queryTradeStatus(DealExceptionTradeActivity activity, Message message) {
        // Each pass makes one Reversal call. A retry happens only while one more call stays within
        // maxRetryTimes: with a limit of 3 and a fresh count, the calls run with queryCount 1, 2
        // and 3, and the third posts its result.
        while (true) {
            activity.queryCount++;
            HashMap<String, Object> statusResult = new HashMap<String, Object>();
            statusResult = new Reversal(activity, activity.tradeAmount, activity.tradeTime,
                    activity.clientSn).parseResponse();
            // The reply map must hold both timeout and error as Boolean; a missing key unboxes
            // null and throws.
            if (!(Boolean) statusResult.get("timeout")) {
                if ((Boolean) statusResult.get("error")) {
                    // Code 1101 is retried like a timeout, but once retries run out it is reported
                    // as failure (5), not unknown.
                    if (statusResult.get("respCode") != null && statusResult.get("respCode").equals("1101")) {
                        if (activity.queryCount + 1 <= BaseApplication.maxRetryTimes) {
                            continue;
                        }
                        message.what = 5;
                    } else {
                        // Any other error code is reported at once as unknown (6).
                        message.what = 6;
                    }
                } else {
                    // A reversal reply without error posts 5, which handleMessage shows as the
                    // failure panel.
                    message.what = 5;
                }
            } else {
                if (activity.queryCount + 1 <= BaseApplication.maxRetryTimes) {
                    continue;
                }
                // A timeout that has used up the retries posts 6, shown as unknown.
                message.what = 6;
            }
            // Sent through uiHandler so the panel change runs on the main thread.
            activity.uiHandler.sendMessage(message);
            return;
        }
    }

    /**
     * Fills and shows the unknown-result panel and sets listeners on both the description text and
     * the button.
     */
    @SuppressLint("SimpleDateFormat")
    private void showUnknownPage() {
        unknownLayout = (LinearLayout) findViewById(R.id.linear_unkonw);
        unknownDes = (TextView) findViewById(R.id.tv_unkonw_des);
        unknownButton = (Button) findViewById(R.id.btn_unknow);
        unknownDes.setOnClickListener(new DealExceptionDialListener(this));

        String unknownDesStr = getString(R.string.deal_exception_unknow_des2, CommonUtils.centsToYuan(tradeAmount));
        SpannableString unknownDesSpannable = new SpannableString(unknownDesStr);
        // Colors the last seven characters blue; the formatted text must be at least seven
        // characters long, because setSpan rejects a negative start and this call sits outside any
        // try.
        unknownDesSpannable.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.cyrabex_blue)), unknownDesSpannable.length() - 7,
                unknownDesSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        unknownDes.setText(unknownDesSpannable);

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = formatter.parse(tradeTime);

            long intervalTime = System.currentTimeMillis() - BaseApplication.instance.lastLoginTime * 1000L
                    - date.getTime();
            // Same one-hour window and minute truncation as in showFailPage.
            if (intervalTime < 60L * 60L * 1000L) {
                long intervalTimeMinute = intervalTime / 1000L / 60L;

                String unknownDesStrTemp = null;
                if (intervalTimeMinute == 0) {
                    unknownDesStrTemp = getString(R.string.deal_exception_unknow_des3,
                            CommonUtils.centsToYuan(tradeAmount));
                } else {
                    unknownDesStrTemp = getString(R.string.deal_exception_unknow_des,
                            String.valueOf(intervalTimeMinute), CommonUtils.centsToYuan(tradeAmount));
                }
                // Same coloring for the time-aware text; if anything here fails, the catch keeps
                // the text set above.
                SpannableString unknownDesSpannableTemp = new SpannableString(unknownDesStrTemp);
                unknownDesSpannableTemp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cyrabex_blue)),
                        unknownDesSpannableTemp.length() - 7, unknownDesSpannableTemp.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                unknownDes.setText(unknownDesSpannableTemp);
            }
        } catch (Exception e) {

        }

        // The panel is shown even when the time parsing above fails.
        loadingLayout.setVisibility(View.GONE);
        unknownLayout.setVisibility(View.VISIBLE);

        unknownButton.setOnClickListener(new DealExceptionCloseListener(this));
    }

    /**
     * Receives the order query reply; it is built at construction, before onCreate runs.
     */
    private Handler orderQueryHandler = new DealExceptionStatusHandler(this);

    /**
     * Sends the order query used when signatures are required, keyed by the order id in
     * BaseApplication.tradeInfo.
     */
    private void queryOrder() {
        String token = BaseApplication.instance.userToken;
        if (token != null) {
            // Splits the token on ';' and then the part containing sessionid on '='; for
            // a=1;sessionid=abc the value abc is kept. If several parts match, the last one wins,
            // and a null token leaves sessionId unchanged.
            String[] tokenItems = token.split(";");
            for (int i = 0; i < tokenItems.length; i++) {
                if (tokenItems[i].contains("sessionid")) {
                    String[] sessionIds = tokenItems[i].split("=");
                    if (sessionIds != null && sessionIds.length > 1) {
                        sessionId = sessionIds[1];
                    }
                }
            }
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userid", BaseApplication.sessionStore.getUserId());
        params.put("businm", "orderquery");
        params.put("busicd", "181002");
        params.put("create_userid", BaseApplication.tradeInfo.getCreateUserid());
        params.put("out_trade_no", BaseApplication.tradeInfo.getOrderId());
        params.put("qf_token", sessionId);

        // The parser is both the success and the error listener.
        RecordListParser parser = new RecordListParser(orderQueryHandler);
        ParamsRequest request = new ParamsRequest(0, params,
                "https://0.openapi2.payserver.example/trade/v1/order/query", parser, parser);
        // Queued on the request manager from BaseActivity; the method returns without waiting for
        // the reply.
        readerManager.addRequest(request);
    }

    // Runs the trade status query off the main thread
    static void startTradeStatusQuery(DealExceptionTradeActivity activity) {
        AsyncExecutor.submit2(new DealExceptionQueryRunnable(activity));
    }

    /**
     * Reads the trade from the intent and starts the first lookup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.deal_exception_trade_activity);
        // Created here, on the main thread, so its messages are handled on that thread.
        uiHandler = new Handler(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            // The return is needed because finish does not stop onCreate, and the code below would
            // read a null bundle.
            finish();
            return;
        }
        tradeTime = bundle.getString("txdtm");
        clientSn = bundle.getString("clisn");
        tradeAmount = bundle.getString("txamt");

        loadingDes = (TextView) findViewById(R.id.tv_loading_des);
        loadingLayout = (LinearLayout) findViewById(R.id.linear_loading);

        loadingLayout.setVisibility(View.VISIBLE);

        // Default loading text; replaced below for trades under an hour old, as on the other
        // panels.
        loadingDes.setText(getString(R.string.deal_exception_loading_des2, CommonUtils.centsToYuan(tradeAmount)));

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = formatter.parse(tradeTime);

            long intervalTime = System.currentTimeMillis() - BaseApplication.instance.lastLoginTime * 1000L
                    - date.getTime();
            if (intervalTime < 60L * 60L * 1000L) {
                long intervalTimeMinute = intervalTime / 1000L / 60L;
                if (intervalTimeMinute == 0) {
                    loadingDes.setText(getString(R.string.deal_exception_loading_des3,
                            CommonUtils.centsToYuan(tradeAmount)));
                } else {
                    loadingDes.setText(getString(R.string.deal_exception_loading_des, String.valueOf(intervalTimeMinute),
                            CommonUtils.centsToYuan(tradeAmount)));
                }
            }
        } catch (Exception e) {

        }

        // Without signature, the trade is looked up by txdtm and clisn. Otherwise it is looked up
        // by order id through queryOrder, whose reply handler makes the result map.
        if (!AppGlobals.isSignatureRequired) {
            // Starts as an empty map on this path.
            result = new HashMap<String, Object>();

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("txdtm", tradeTime);
            params.put("clisn", clientSn);

            TradeInfoHandler handler = new TradeInfoHandler(tradeInfoHandler);
            ParamsRequest request = new ParamsRequest(0, params,
                    "https://0.openapi2.payserver.example/trade/v1/tradeinfo", handler, handler);
            readerManager.addRequest(request);
        } else {
            queryOrder();
        }
    }

    /**
     * Back returns false without calling super, so the default back handling that super would
     * begin is skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the global offline flag whenever this screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppGlobals.isOfflineMode = false;
    }

    /**
     * Returning false lets the Handler's own handleMessage run too, which does nothing for a plain
     * Handler. Codes outside 2 to 6 are ignored.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                showUnknownPage();
                break;
            case 3:
                // Success views are looked up again on each code-3 message.
                successLayout = (LinearLayout) findViewById(R.id.linear_success);
                successDes = (TextView) findViewById(R.id.tv_success_des);
                successAmount = (TextView) findViewById(R.id.tv_success_amount);
                successDate = (TextView) findViewById(R.id.tv_success_date);
                successCardCode = (TextView) findViewById(R.id.tv_success_cardcd);
                successResult = (TextView) findViewById(R.id.tv_success_result);
                successButton = (Button) findViewById(R.id.btn_success);
                successButton.setOnClickListener(new DealExceptionResetListener(this));
                successDes.setText(getString(R.string.deal_exception_success_des2, CommonUtils.centsToYuan(tradeAmount)));

                // Same elapsed-minutes logic as in showFailPage.
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = formatter.parse(tradeTime);

                    long intervalTime = System.currentTimeMillis() - BaseApplication.instance.lastLoginTime * 1000L
                            - date.getTime();
                    if (intervalTime < 60L * 60L * 1000L) {
                        long intervalTimeMinute = intervalTime / 1000L / 60L;
                        if (intervalTimeMinute == 0) {
                            successDes.setText(getString(R.string.deal_exception_success_des3,
                                    CommonUtils.centsToYuan(tradeAmount)));
                        } else {
                            successDes.setText(getString(R.string.deal_exception_success_des,
                                    String.valueOf(intervalTimeMinute), CommonUtils.centsToYuan(tradeAmount)));
                        }
                    }
                } catch (Exception e) {

                }

                loadingLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
                successAmount.setText("\uffe5" + CommonUtils.centsToYuan(tradeAmount));
                successDate.setText(tradeTime);
                // This class does not assign cardCode; setText with null shows empty text.
                successCardCode.setText(cardCode);
                successResult.setText(getString(R.string.success));
                break;
            case 4:
                showFailPage();
                break;
            case 5:
                showFailPage();
                break;
            case 6:
                showUnknownPage();
                break;
            default:
                break;
        }
        return false;
    }
}
