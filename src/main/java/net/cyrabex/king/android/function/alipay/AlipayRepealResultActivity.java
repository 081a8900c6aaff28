/*
 * Shows the outcome of a repeal that AlipayRepealProcessActivity opens: a success panel with
 * amount and merchant, a failure panel with error text, or an unknown panel that queries the trade
 * again. The "result", "needSearchResult", "errorInfo" and "respCode" extras pick the panel, and
 * BaseApplication.tradeInfo supplies the trade data. In the unknown case a trade query is queued
 * with callbackHandler as its receiver while resultCode starts at -1. handleMessage on
 * timerHandler then maps code 2 to a timeout dialog, and codes 3 and 4 to a relaunch of this
 * screen with the final result.
 */
package net.cyrabex.king.android.function.alipay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.apis.response.TradeInfoHandler;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;

public class AlipayRepealResultActivity extends BaseActivity
    implements android.os.Handler.Callback
{

    /**
     * resultCode -1 marks no answer yet. callbackHandler is built with this instance before
     * onCreate, so the query there can be given it.
     */
    public AlipayRepealResultActivity()
    {
        resultCode = -1;
        SEARCH_TIMEOUT_DIALOG = 2;
        SEARCHING_DIALOG = 3;
        callbackHandler = new RepealResultHandler(this);
    }

    // Shows the searching dialog once and waits in the background for the trade query result.
    static void startSearch(AlipayRepealResultActivity activity)
    {
        // queryStarted lets the searching dialog and RepealResultWaitTask start only once per
        // instance.
        if(!activity.queryStarted)
        {
            activity.queryStarted = true;
            activity.showDialog(activity.SEARCHING_DIALOG);
            AsyncExecutor.submit2(new RepealResultWaitTask(activity));
        }
    }

    /**
     * Relaunches this same class with the outcome and closes the current instance. timerHandler
     * must exist, which holds only after the needSearchResult branch of onCreate ran.
     */
    private void finishWithResult(boolean flag)
    {
        timerHandler.removeMessages(1);
        Intent intent = new Intent();
        intent.setClass(this, AlipayRepealResultActivity.class);
        if(flag)
        {
            intent.putExtra("result", "true");
        } else
        {
            intent.putExtra("result", "false");
            String s;
            String s1;
            // A stored respCode means a reply was parsed. Its resperr wins when non-empty, and
            // otherwise getCacheValue looks up text for that code.
            if(responseData.get("respCode") != null)
            {
                s = (String)responseData.get("respCode");
                if(responseData.get("resperr") != null && !responseData.get("resperr").equals(""))
                    s1 = (String)responseData.get("resperr");
                else
                    s1 = BaseApplication.instance.getCacheValue(s);
            } else
            {
                // With no stored respCode, an empty code and the network error string are sent.
                s = "";
                s1 = getString(R.string.not_good_network);
            }
            intent.putExtra("errorInfo", s1);
            intent.putExtra("respCode", s);
        }
        // needSearchResult is not forwarded, so a failure here makes the new instance show the
        // failure panel instead of querying again.
        startActivity(intent);
        finish();
    }

    /**
     * Code 1 ticks the countdown and code 2 swaps the searching dialog for the timeout dialog.
     * Codes 3 and 4 close the searching dialog and relaunch with success or failure.
     */
    public boolean handleMessage(Message message)
    {
        switch(message.what)
        {
        case 1:
            // With countdown 2 the view shows 2, then 1, and the tick that finds 0 schedules
            // nothing more.
            if(countdown > 0)
            {
                timeView.setText(getString(R.string.reader_count_time, new Object[] {
                    Integer.valueOf(countdown)
                }));
                countdown = -1 + countdown;
                timerHandler.sendEmptyMessageDelayed(1, 1000L);
            }
            break;

        case 2:
            // removeDialog drops the managed dialog, so a later showDialog builds it anew through
            // onCreateDialog.
            removeDialog(SEARCHING_DIALOG);
            showDialog(SEARCH_TIMEOUT_DIALOG);
            break;

        case 3:
            removeDialog(SEARCHING_DIALOG);
            finishWithResult(true);
            break;

        case 4:
            removeDialog(SEARCHING_DIALOG);
            finishWithResult(false);
            break;
        }
        return false;
    }

    /**
     * Each branch returns early, so only one panel's listeners, and at most one query, are set up
     * per creation.
     */
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.alipay_repeal_result_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        boolean flag = true;
        // An intent without extras has no outcome to show, so the screen closes.
        if(getIntent().getExtras() == null)
        {
            finish();
            return;
        }
        String s = getIntent().getStringExtra("result");
        // A missing value or any text other than "true" is treated as failure.
        if(s == null || !s.equals("true"))
            flag = false;
        isSuccess = flag;
        if(isSuccess)
        {
            findViewById(R.id.linear_failure).setVisibility(View.GONE);
            findViewById(R.id.linear_unknow).setVisibility(View.GONE);
            findViewById(R.id.linear_success).setVisibility(View.VISIBLE);
            TextView textview = (TextView)findViewById(R.id.tv_amount);
            TextView textview1 = (TextView)findViewById(R.id.tv_merchantname);
            // txamt is read as cents, converted with centsToYuan and followed by the currency
            // string.
            textview.setText((new StringBuilder(String.valueOf(CommonUtils.centsToYuan(BaseApplication.tradeInfo.getTxamt())))).append(getString(R.string.dollar)).toString());
            String s1 = BaseApplication.tradeInfo.getMchntnm();
            // The merchant name comes from mchntnm, then chnlusernm, then the logged-in user's
            // merchant name, skipping null or blank values.
            if(s1 == null || s1.trim().equals(""))
            {
                s1 = BaseApplication.tradeInfo.getChnlusernm();
                if(s1 == null || s1.trim().equals(""))
                    s1 = BaseApplication.instance.userInfo.getMerchantName();
            }
            textview1.setText(s1);
            ((Button)findViewById(R.id.btn_success)).setOnClickListener(new RepealResultExitListener(this));
            return;
        }
        // needSearchResult only matters when the result is not a success, and it decides between a
        // new query and the failure panel.
        needSearchResult = getIntent().getBooleanExtra("needSearchResult", false);
        if(needSearchResult)
        {
            findViewById(R.id.linear_unknow).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_failure).setVisibility(View.GONE);
            findViewById(R.id.linear_success).setVisibility(View.GONE);
            // timerHandler and responseData are created only here, so finishWithResult relies on
            // this branch.
            timerHandler = new Handler(this);
            responseData = new HashMap<String, Object>();
            Map<String, Object> hashmap = new HashMap<String, Object>();
            // The trade is keyed by txdtm and clisn from tradeInfo, and needTerminalId is sent as
            // "false".
            hashmap.put("txdtm", BaseApplication.tradeInfo.getTxdtm());
            hashmap.put("clisn", BaseApplication.tradeInfo.getClisn());
            hashmap.put("needTerminalId", "false");
            // This listener comes from the response package and is given callbackHandler, the
            // RepealResultHandler built in the constructor.
            TradeInfoHandler listener = new TradeInfoHandler(callbackHandler);
            readerManager.addRequest(new ParamsRequest(0, hashmap, "https://0.openapi2.payments.example/trade/v1/tradeinfo", listener, listener));
            ((Button)findViewById(R.id.btn_refresh)).setOnClickListener(new RepealResultRetryListener(this));
            return;
        } else
        {
            findViewById(R.id.linear_failure).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_success).setVisibility(View.GONE);
            findViewById(R.id.linear_unknow).setVisibility(View.GONE);
            ((Button)findViewById(R.id.btn_failure)).setOnClickListener(new RepealResultCloseListener(this));
            // With errorInfo present, its text replaces the failure message.
            if(getIntent().getStringExtra("errorInfo") != null)
            {
                String s2 = getIntent().getStringExtra("errorInfo");
                ((TextView)findViewById(R.id.tv_failed_text)).setText(s2);
                String s3 = getIntent().getStringExtra("respCode");
                // respCode "1117" swaps the close action for a relogin button, and every other
                // code keeps close.
                if(s3 != null && s3.equals("1117"))
                {
                    ((Button)findViewById(R.id.btn_failure)).setText(getString(R.string.relogin));
                    ((Button)findViewById(R.id.btn_failure)).setOnClickListener(new RepealResultLoginListener(this));
                    return;
                }
            }
        }
    }

    /**
     * Id 2 is the non-cancelable timeout notice and id 3 the searching dialog; any other id
     * returns null.
     */
    protected Dialog onCreateDialog(int i)
    {
        AlertDialog dialog = null;
        switch(i)
        {
        case 2:
            dialog = (new AlertDialog.Builder(this)).setTitle(R.string.search_timeout_dialog_title).setMessage(R.string.please_contact_qf).setCancelable(false).setPositiveButton(R.string.ok, new RepealResultCallPhoneListener(this)).create();
            break;

        case 3:
        {
            View view = getLayoutInflater().inflate(R.layout.search_trade_result_dialog, null);
            // timeView and statusView point into the dialog's view, so ticks update the dialog,
            // and the time line starts hidden.
            timeView = (TextView)view.findViewById(R.id.tv_time);
            timeView.setVisibility(View.GONE);
            // The countdown restarts from countdownSeconds each time this dialog is built.
            countdown = BaseApplication.countdownSeconds;
            statusView = (TextView)view.findViewById(R.id.tv_reader_status);
            statusView.setText(getString(R.string.is_searching));
            // Not cancelable, so only removeDialog in handleMessage closes it.
            dialog = (new AlertDialog.Builder(this)).setCancelable(false).create();
            dialog.setView(view, 0, 0, 0, 0);
            break;
        }
        }
        return dialog;
    }

    protected void onDestroy()
    {
        super.onDestroy();
        // Only a successful instance clears tradeInfo. Failure and unknown instances keep it so
        // that a relaunched instance of this class can still read it.
        if(isSuccess)
            BaseApplication.tradeInfo = null;
    }

    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // Back is kept from super, so it can't close this screen.
        if(i != KeyEvent.KEYCODE_BACK)
            return super.onKeyDown(i, keyevent);
        else
            return false;
    }

    /**
     * Dialog id keys set in the constructor: 3 for searching and 2 for timeout.
     */
    private final int SEARCHING_DIALOG;
    private final int SEARCH_TIMEOUT_DIALOG;
    private int countdown;
    private boolean isSuccess;
    private boolean needSearchResult;
    private TextView statusView;
    private TextView timeView;
    /**
     * Handler on the main thread with this activity as callback; null unless the needSearchResult
     * branch ran.
     */
    Handler timerHandler;
    /**
     * Read by finishWithResult for respCode and resperr on failure.
     */
    HashMap<String, Object> responseData;

    /**
     * Receives the trade query reply; built in the constructor.
     */
    @SuppressLint({
        "HandlerLeak"
    })
    private Handler callbackHandler;
    /**
     * Set once by startSearch and never cleared here.
     */
    boolean queryStarted;
    /**
     * -1 until an answer is known; handleMessage acts on the codes 2, 3 and 4.
     */
    int resultCode;
}
