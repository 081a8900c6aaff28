/*
 * Shows the outcome of a repeal in one of three panels: success with amount and merchant name,
 * failure with error text, or an unknown state that queries the trade again. The "result",
 * "needSearchResult", "errorInfo" and "respCode" extras pick the panel, and
 * BaseApplication.tradeInfo supplies the trade data. In the unknown state a query is queued whose
 * reply reaches TradeInfoHandler through callbackHandler, and TradeInfoHandler sets resultCode.
 * WaitForResultRunnable polls resultCode off the main thread and posts it to timerHandler. There
 * handleMessage turns 2 into a timeout dialog, and turns 3 or 4 into a relaunch of this screen
 * with the final result.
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
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;

public class AlipayRepealCollectionResultActivity extends BaseActivity
    implements android.os.Handler.Callback
{

    /**
     * resultCode starts at -1, the "no answer yet" value that WaitForResultRunnable waits on. The
     * dialog ids are the keys that showDialog passes to onCreateDialog. callbackHandler is built
     * here, on the main thread, so it exists before onCreate hands it to the query.
     */
    public AlipayRepealCollectionResultActivity()
    {
        resultCode = -1;
        SEARCH_TIMEOUT_DIALOG = 2;
        SEARCHING_DIALOG = 3;
        callbackHandler = new TradeInfoHandler(this);
    }

    // Shows the searching dialog once and waits in the background for the trade query result.
    static void startSearch(AlipayRepealCollectionResultActivity activity)
    {
        // queryStarted turns a second call into a no-op, so a repeated trigger can't open a second
        // searching dialog or start a second waiting thread.
        if(!activity.queryStarted)
        {
            activity.queryStarted = true;
            activity.showDialog(activity.SEARCHING_DIALOG);
            AsyncExecutor.submit2(new WaitForResultRunnable(activity));
        }
    }

    /**
     * Relaunches this class with the final outcome and closes the current instance. It is only
     * reached from handleMessage on timerHandler, which exists only after the needSearchResult
     * branch of onCreate ran.
     */
    private void finishWithResult(boolean flag)
    {
        // Drops pending countdown ticks so none fire against the instance being finished.
        timerHandler.removeMessages(1);
        Intent intent = new Intent();
        intent.setClass(this, AlipayRepealCollectionResultActivity.class);
        if(flag)
        {
            intent.putExtra("result", "true");
        } else
        {
            intent.putExtra("result", "false");
            String s;
            String s1;
            // responseData holds a respCode only when TradeInfoHandler parsed a "0000" reply. Then
            // a non-empty resperr wins, and an empty or missing one falls back to cached text for
            // that code, e.g. getCacheValue("0000").
            if(responseData.get("respCode") != null)
            {
                s = (String)responseData.get("respCode");
                if(responseData.get("resperr") != null && !responseData.get("resperr").equals(""))
                    s1 = (String)responseData.get("resperr");
                else
                    s1 = BaseApplication.instance.getCacheValue(s);
            } else
            {
                // Reached when no reply was stored, for example a "2300" reply, which sets
                // resultCode 4 but writes nothing into responseData, so the network message is
                // shown.
                s = "";
                s1 = getString(R.string.not_good_network);
            }
            intent.putExtra("errorInfo", s1);
            intent.putExtra("respCode", s);
        }
        // The new instance reads these extras in onCreate and, lacking needSearchResult, shows the
        // success or failure panel rather than querying again.
        startActivity(intent);
        finish();
    }

    /**
     * Codes 2, 3 and 4 are resultCode values posted by WaitForResultRunnable, and 1 is a countdown
     * tick. Returning false lets the plain Handler's own empty handleMessage run afterwards.
     */
    public boolean handleMessage(Message message)
    {
        switch(message.what)
        {
        case 1:
            // Each tick shows the count, decrements it and reschedules itself a second later. With
            // countdown 3 the view shows 3, 2, 1, and the tick that finds 0 ends the chain.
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
            // removeDialog rather than dismissDialog, so a later showDialog(SEARCHING_DIALOG)
            // builds the dialog afresh through onCreateDialog and resets the countdown.
            removeDialog(SEARCHING_DIALOG);
            // The timeout dialog can't be cancelled, and its only button opens the dialer through
            // CallServiceClickListener.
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
     * Each branch returns early, so one creation sets up exactly one panel's listeners and, in the
     * unknown case, one query.
     */
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.alipay_repeal_collection_result_activity);
        // The display stays awake while the result is pending.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        boolean flag = true;
        // An intent without extras carries no outcome, so the screen closes at once.
        if(getIntent().getExtras() == null)
        {
            finish();
            return;
        }
        String s = getIntent().getStringExtra("result");
        // A missing value or anything other than exactly "true" counts as not successful.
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
            // txamt is treated as cents: centsToYuan converts it and the currency string is
            // appended.
            textview.setText((new StringBuilder(String.valueOf(CommonUtils.centsToYuan(BaseApplication.tradeInfo.getTxamt())))).append(getString(R.string.dollar)).toString());
            String s1 = BaseApplication.tradeInfo.getMchntnm();
            // The merchant name falls back in order from mchntnm to chnlusernm to the logged-in
            // user's merchant name. A null, blank or whitespace-only value counts as missing.
            if(s1 == null || s1.trim().equals(""))
            {
                s1 = BaseApplication.tradeInfo.getChnlusernm();
                if(s1 == null || s1.trim().equals(""))
                    s1 = BaseApplication.instance.userInfo.getMerchantName();
            }
            textview1.setText(s1);
            ((Button)findViewById(R.id.btn_success)).setOnClickListener(new RepealResultHomeClickListener(this));
            return;
        }
        // needSearchResult picks between querying and the plain failure panel. It also decides
        // whether onDestroy clears tradeInfo.
        needSearchResult = getIntent().getBooleanExtra("needSearchResult", false);
        if(needSearchResult)
        {
            findViewById(R.id.linear_unknow).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_failure).setVisibility(View.GONE);
            findViewById(R.id.linear_success).setVisibility(View.GONE);
            // timerHandler and responseData are created only here, so finishWithResult and
            // WaitForResultRunnable depend on this branch having run.
            timerHandler = new Handler(this);
            responseData = new HashMap<String, Object>();
            // The query identifies the trade by txdtm and clisn from tradeInfo, with
            // needTerminalId sent as "false".
            Map<String, Object> hashmap = new HashMap<String, Object>();
            hashmap.put("txdtm", BaseApplication.tradeInfo.getTxdtm());
            hashmap.put("clisn", BaseApplication.tradeInfo.getClisn());
            hashmap.put("needTerminalId", "false");
            // This listener class lives in another package and shares a simple name with this
            // package's TradeInfoHandler. It is given callbackHandler, which is the local handler
            // that writes resultCode.
            net.cyrabex.king.android.apis.response.TradeInfoHandler listener = new net.cyrabex.king.android.apis.response.TradeInfoHandler(callbackHandler);
            // The request is queued on readerManager from BaseActivity, and the same listener
            // object fills both listener arguments.
            readerManager.addRequest(new ParamsRequest(0, hashmap, "https://0.openapi2.payments.example/trade/v1/tradeinfo", listener, listener));
            ((Button)findViewById(R.id.btn_refresh)).setOnClickListener(new RepealResultRetryClickListener(this));
            return;
        } else
        {
            findViewById(R.id.linear_failure).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_success).setVisibility(View.GONE);
            findViewById(R.id.linear_unknow).setVisibility(View.GONE);
            ((Button)findViewById(R.id.btn_failure)).setOnClickListener(new RepealResultCloseClickListener(this));
            // Without errorInfo the failure panel keeps its layout text and the close action.
            if(getIntent().getStringExtra("errorInfo") != null)
            {
                String s2 = getIntent().getStringExtra("errorInfo");
                ((TextView)findViewById(R.id.tv_failed_text)).setText(s2);
                String s3 = getIntent().getStringExtra("respCode");
                // Only respCode "1117" swaps the close action for a relogin button, and any other
                // code keeps close.
                if(s3 != null && s3.equals("1117"))
                {
                    ((Button)findViewById(R.id.btn_failure)).setText(getString(R.string.relogin));
                    ((Button)findViewById(R.id.btn_failure)).setOnClickListener(new ReloginClickListener(this));
                    return;
                }
            }
        }
    }

    /**
     * Id 2 builds the timeout notice and id 3 the searching dialog; any other id returns null.
     */
    protected Dialog onCreateDialog(int i)
    {
        AlertDialog dialog = null;
        switch(i)
        {
        case 2:
            dialog = (new AlertDialog.Builder(this)).setTitle(R.string.search_timeout_dialog_title).setMessage(R.string.please_contact_qf).setCancelable(false).setPositiveButton(R.string.ok, new CallServiceClickListener(this)).create();
            break;

        case 3:
        {
            View view = getLayoutInflater().inflate(R.layout.search_trade_result_dialog, null);
            // timeView and statusView point into the dialog's inflated layout, so countdown ticks
            // update the dialog. The time line starts hidden.
            timeView = (TextView)view.findViewById(R.id.tv_time);
            timeView.setVisibility(View.GONE);
            // Each time the dialog is built, the countdown restarts from the app-wide
            // countdownSeconds.
            countdown = BaseApplication.countdownSeconds;
            statusView = (TextView)view.findViewById(R.id.tv_reader_status);
            statusView.setText(getString(R.string.is_searching));
            // Because the dialog is not cancelable, it only leaves through removeDialog in
            // handleMessage.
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
        // A queried instance keeps tradeInfo because the instance that finishWithResult starts
        // reads it again in its success branch. Every other instance clears it.
        if(!needSearchResult)
            BaseApplication.tradeInfo = null;
    }

    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // Back never reaches super, so it can't close this screen.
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
    /**
     * Seconds left, set in onCreateDialog and decremented only by the tick in handleMessage.
     */
    private int countdown;
    private boolean isSuccess;
    private boolean needSearchResult;
    private TextView statusView;
    private TextView timeView;
    /**
     * This Handler runs on the main thread with this activity as its callback, and stays null
     * unless the needSearchResult branch ran.
     */
    Handler timerHandler;
    /**
     * TradeInfoHandler fills it with respCode, retcd, resperr and cancel, and finishWithResult
     * reads it on failure.
     */
    HashMap<String, Object> responseData;

    /**
     * Receives the query reply and sets resultCode; it is created in the constructor.
     */
    @SuppressLint({
        "HandlerLeak"
    })
    private Handler callbackHandler;
    /**
     * Set once by startSearch and never cleared in this class.
     */
    boolean queryStarted;
    /**
     * Holds -1 while waiting. TradeInfoHandler sets it to 2, 3 or 4, and WaitForResultRunnable
     * posts that value as the message code.
     */
    int resultCode;
}
