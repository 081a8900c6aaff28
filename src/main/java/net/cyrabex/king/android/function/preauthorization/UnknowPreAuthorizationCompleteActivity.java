/*
 * Screen shown when the outcome of a pre-authorization completion is unknown. On create it posts a
 * trade-info query for the current trade's txdtm and clisn. The reply reaches the inner handler,
 * which reduces it to a resultCode of 2, 3 or 4. The search button starts a background wait that
 * polls resultCode and passes it through uiHandler to handleMessage. handleMessage then shows a
 * contact dialog for 2, or opens the success page for 3 and the failure page for 4.
 * BaseApplication.tradeInfo is read throughout and is cleared from that dialog.
 */
package net.cyrabex.king.android.function.preauthorization;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.apis.response.TradeInfoHandler;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CacheManager;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.DeviceInfo2;
import net.cyrabex.king.android.util.Logger;

/**
 * Implements Handler.Callback so that uiHandler, built with this as its callback, routes messages
 * to handleMessage below.
 */
public class UnknowPreAuthorizationCompleteActivity extends BaseActivity implements Handler.Callback {
    private ImageView resultImage;
    private TextView resultText;
    private final int timeoutCode = 2;
    /**
     * Created in onCreate on the activity's thread, so results from the background wait are
     * handled there and can touch views and dialogs.
     */
    Handler uiHandler;
    // -1 until the trade query has answered, then 2 (unknown), 3 (completed) or 4 (failed)
    volatile int resultCode = -1;
    /**
     * Set true on the first search tap and not cleared anywhere in this class, so only that first
     * tap starts a wait.
     */
    boolean searching;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            // Starts at 2, meaning unknown, for any reply that is not otherwise classified.
            int i = 2;
            Bundle data = message.getData();
            switch (message.what) {
                case 1:
                    if (data != null && data.containsKey("json_return")) {
                        String respCode = data.getString("respCode");
                        // Worked cases: respCode 2300 gives 4 (failed); null, or any other code
                        // that is not 0000, keeps i at 2 (unknown).
                        if (respCode == null || !respCode.equals("0000")) {
                            if (respCode == null) {
                                i = 2;
                            } else if (respCode.equals("2300")) {
                                i = 4;
                            }
                            resultCode = i;
                            return;
                        }
                        try {
                            String string = data.getString("json_cache_key");
                            ArrayList list = CacheManager.getInstance().getList(string);
                            // Exactly one trade record is expected; no record or several leave the
                            // result unknown.
                            if (list == null || list.size() != 1) {
                                resultCode = 2;
                                return;
                            }
                            HashMap hashMap = (HashMap) list.get(0);
                            String respcd = (String) hashMap.get("respcd");
                            String cancel = (String) hashMap.get("cancel");
                            String mchntnm = (String) hashMap.get("mchntnm");
                            String resperr = (String) hashMap.get("resperr");
                            Logger.logWarn("resperr:" + resperr);
                            resultMap = new HashMap<String, Object>();
                            resultMap.put("respCode", respCode);
                            resultMap.put("retcd", respcd);
                            resultMap.put("resperr", resperr);
                            resultMap.put("cancel", cancel);
                            Logger.logWarn("respCode:" + respCode);
                            Logger.logWarn("retcd:" + respcd);
                            Logger.logWarn("cancel:" + cancel);
                            // The merchant name is stored on the shared tradeInfo, as an empty
                            // string when the record has none.
                            if (mchntnm != null) {
                                BaseApplication.tradeInfo.setMchntnm(mchntnm);
                            } else {
                                BaseApplication.tradeInfo.setMchntnm("");
                            }
                            // respcd 0000 with cancel 0 gives 3. respcd 0000 with any other cancel
                            // value fails this test and, being non-empty, gives 4, as does any
                            // other non-empty respcd. An empty respcd gives 2, and a null respcd
                            // or a null cancel beside 0000 throws, so the catch gives 2.
                            if (respcd.equals("0000") && cancel.equals("0")) {
                                resultCode = 3;
                                return;
                            } else if (!respcd.equals("")) {
                                resultCode = 4;
                                return;
                            } else {
                                resultCode = 2;
                                return;
                            }
                        } catch (Exception e) {
                            resultCode = 2;
                            return;
                        }
                    } else {
                        // resultCode stays -1 here.
                        return;
                    }
                // Any what other than 1 is treated as an unknown result.
                default:
                    resultCode = 2;
                    return;
            }
        }
    };
    /**
     * Set by the handler from the single trade record; null until then and read by openResultPage.
     */
    HashMap<String, Object> resultMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unkonw_result_activity);
        // The screen stays on while the result is pending.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Without a current trade there is nothing to query, so the screen closes at once.
        if (BaseApplication.tradeInfo == null) {
            finish();
            return;
        }
        this.uiHandler = new Handler(this);
        this.resultText = (TextView) findViewById(R.id.tv_result);
        this.resultImage = (ImageView) findViewById(R.id.iv_image);
        // Until a result is acted on, the screen shows the unknown-result image and the exception
        // text.
        this.resultImage.setImageResource(R.drawable.unknow);
        this.resultText.setText(getString(R.string.deal_exception));
        ((TextView) findViewById(R.id.tv_tips)).setText(getString(R.string.refresh_deal_result));
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("txdtm", BaseApplication.tradeInfo.getTxdtm());
        params.put("clisn", BaseApplication.tradeInfo.getClisn());
        // The one TradeInfoHandler, wrapping handler, is passed as both of the request's last two
        // arguments.
        TradeInfoHandler tradeInfoHandler = new TradeInfoHandler(this.handler);
        readerManager.addRequest(new ParamsRequest(0, params, "https://api.payment.example/trade/v1/tradeinfo", tradeInfoHandler, tradeInfoHandler));
        ((Button) findViewById(R.id.btn_search)).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!searching) {
                    searching = true;
                    // This loading dialog is dismissed at the start of handleMessage once the wait
                    // delivers a result.
                    CommonUtils.showLoadingDialog(UnknowPreAuthorizationCompleteActivity.this, getString(R.string.is_searching));
                    AsyncExecutor.submit2(new Runnable() {
                        @Override
                        public final void run() {
                            // wait until the trade query has delivered a result
                            while (resultCode == -1) {
                                try {
                                    // Polls every 200 ms. resultCode is volatile, so the write
                                    // made on the handler's thread is seen by this loop.
                                    Thread.sleep(200L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            Message msg = Message.obtain();
                            // resultCode is used directly as what, so 2, 3 and 4 select the cases
                            // in handleMessage.
                            msg.what = resultCode;
                            uiHandler.sendMessage(msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens the success or failure page and finishes this screen; for failure it adds errorInfo
     * and respCode extras derived from resultMap.
     */
    private void openResultPage(boolean success) {
        Intent intent = new Intent();
        if (success) {
            intent.setClass(this, SuccessPreAuthorizationCompleteActivity.class);
        } else {
            intent.setClass(this, FailedPreAuthorizationCompleteActivity.class);
            // no trade details were parsed, e.g. when the query answered with 2300
            if (resultMap == null) {
                resultMap = new HashMap<String, Object>();
            }
            String retcd;
            String resperr;
            // A retcd that is present and not 0000 is sent as respCode. Its text is resperr when
            // resperr is non-empty, otherwise the application's cached value for that code.
            if ((resultMap.get("retcd") != null) && !resultMap.get("retcd").equals("0000")) {
                retcd = (String) resultMap.get("retcd");
                if ((resultMap.get("resperr") != null) && !resultMap.get("resperr").equals("")) {
                    resperr = (String) resultMap.get("resperr");
                } else {
                    resperr = BaseApplication.instance.getCacheValue(retcd);
                }
            } else {
                // A retcd of 0000, as when cancel was not 0, sends both extras empty. A missing
                // retcd, as on the 2300 path, keeps retcd empty and uses the not_good_network
                // text.
                retcd = "";
                resperr = "";
                if (resultMap.get("retcd") == null) {
                    resperr = getString(R.string.not_good_network);
                }
            }
            intent.putExtra("errorInfo", resperr);
            intent.putExtra("respCode", retcd);
        }
        startActivity(intent);
        // Finishing after the start lets the result page replace this screen rather than sit above
        // it.
        finish();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 2 builds a dialog; every other id returns null.
        AlertDialog alert = null;
        switch (id) {
            case 2:
                // The dialog cannot be cancelled, so leaving it goes through OK. OK logs an
                // analytics event and opens the dialer with the number from R.string.qf_phone.
                alert = new AlertDialog.Builder(this).setTitle(R.string.search_timeout_dialog_title).setMessage(R.string.please_contact_qf).setCancelable(false).setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        AnalyticsHelper.onEvent(UnknowPreAuthorizationCompleteActivity.this, "TRADEINFO_400_CLICK");
                        startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + getString(R.string.qf_phone))));
                        BaseApplication.instance.finishNonMainActivities();
                        // With tradeInfo cleared, a re-created instance of this screen finishes at
                        // once in onCreate.
                        BaseApplication.tradeInfo = null;
                    }
                }).create();
                break;
        }
        return alert;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The loading dialog is dismissed for every what, including values matching no case below.
        if (CommonUtils.progressDialog != null) {
            CommonUtils.progressDialog.dismiss();
        }
        switch (msg.what) {
            case 2:
                // Analytics data is gathered before the dialog; this reads tradeInfo, which must
                // still be set at this point.
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("account", BaseApplication.instance.userInfo.getUserAccount());
                hm.put("networkmode", DeviceInfo2.getNetworkType(this));
                hm.put("clisn", BaseApplication.tradeInfo.getClisn());
                AnalyticsHelper.onEventWithMapAsync(this, "TRADEINFO_400", hm);
                showDialog(2);
                break;
            case 3:
                openResultPage(true);
                break;
            case 4:
                openResultPage(false);
                break;
        }
        // Returning false lets the Handler's own handleMessage run too, which for a plain Handler
        // does nothing.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed so the user cannot leave while the outcome is pending.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            // Keys other than back keep their default handling.
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}
