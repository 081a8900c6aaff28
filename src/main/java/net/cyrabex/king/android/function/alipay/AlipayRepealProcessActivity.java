/*
 * Runs the repeal for the current trade while a countdown shows, then hands the outcome to
 * AlipayRepealResultActivity. onCreate reads payType and tradeInfo, starts the countdown ticks on
 * handler and submits one of two background tasks. Messages 2 and 3 on handler end the screen as
 * failure or success. markNeedSearchResult sets a flag that finishWithResult forwards, telling the
 * result screen to query the trade itself. After onDestroy the destroyed flag makes handleMessage
 * drop any late message.
 */
package net.cyrabex.king.android.function.alipay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.HashMap;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.Logger;

public class AlipayRepealProcessActivity extends BaseActivity
    implements android.os.Handler.Callback
{

    /**
     * payType starts at -1, the same value onCreate gets when the extra is missing and treats as
     * invalid.
     */
    public AlipayRepealProcessActivity()
    {
        payType = -1;
    }

    /**
     * Stops the countdown and opens the result screen with "result" as text. A failure adds
     * errorInfo and respCode, and adds needSearchResult only when the flag is set.
     */
    private void finishWithResult(boolean flag)
    {
        handler.removeMessages(1);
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
            // With a stored respCode, a non-empty resperr is preferred and otherwise the cached
            // text for that code is used. With no respCode, an empty code and the network message
            // are sent.
            if(responseData.get("respCode") != null)
            {
                s = (String)responseData.get("respCode");
                if(responseData.get("resperr") != null && !responseData.get("resperr").equals(""))
                    s1 = (String)responseData.get("resperr");
                else
                    s1 = BaseApplication.instance.getCacheValue(s);
            } else
            {
                s = "";
                s1 = getString(R.string.not_good_network);
            }
            intent.putExtra("errorInfo", s1);
            intent.putExtra("respCode", s);
            // Only failures carry needSearchResult, so a success always opens the result screen's
            // success panel.
            if(needSearchResult)
                intent.putExtra("needSearchResult", true);
        }
        startActivity(intent);
        finish();
    }

    // Marks that the result screen has to query the trade state itself.
    static boolean markNeedSearchResult(AlipayRepealProcessActivity alipayrepealprocessactivity)
    {
        alipayrepealprocessactivity.needSearchResult = true;
        return true;
    }

    /**
     * Returning false lets the plain Handler run its own empty handleMessage afterwards.
     */
    public boolean handleMessage(Message message)
    {
        // Messages that arrive after onDestroy are dropped, so a late outcome can't start a result
        // screen from a destroyed activity.
        if(!destroyed)
        {
            switch(message.what)
            {
            case 1:
                // A tick shows the count and schedules the next one a second later. With
                // countdownSeconds of 3 the view shows 3, 2, 1 and stops once the count reaches 0.
                if(countdown > 0)
                {
                    timeView.setText(getString(R.string.reader_count_time, new Object[] {
                        Integer.valueOf(countdown)
                    }));
                    countdown = -1 + countdown;
                    handler.sendEmptyMessageDelayed(1, 1000L);
                }
                break;

            // Message 2 ends as failure and message 3 as success; both paths remove pending ticks
            // inside finishWithResult.
            case 2:
                finishWithResult(false);
                break;

            case 3:
                finishWithResult(true);
                break;
            }
        }
        return false;
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.v2_trade_process_activity);
        // Keeps the display awake while the repeal runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Without tradeInfo there is nothing to repeal, so the screen closes before any of its
        // fields are read.
        if(BaseApplication.tradeInfo == null)
        {
            finish();
            return;
        }
        payType = getIntent().getIntExtra("payType", -1);
        Logger.logInfo((new StringBuilder("payType = ")).append(payType).toString());
        // amount and serialNumber are copies taken here and are package-visible.
        amount = BaseApplication.tradeInfo.getTxamt();
        serialNumber = BaseApplication.tradeInfo.getSyssn();
        // handler is created on the main thread with this activity as callback, before the payType
        // check.
        handler = new Handler(this);
        statusView = (TextView)findViewById(R.id.tv_reader_status);
        timeView = (TextView)findViewById(R.id.tv_time);
        // A missing payType extra yields -1 and closes the screen.
        if(payType < 0)
        {
            finish();
            return;
        }
        // payType 1 and 2 each start the countdown at once and submit their own task. Any other
        // non-negative value, such as 3, starts neither.
        switch(payType)
        {
        case 1:
            countdown = BaseApplication.countdownSeconds;
            statusView.setText(getString(R.string.repeal_loading));
            handler.sendEmptyMessage(1);
            AsyncExecutor.submit2(new AlipayRepealTask(this));
            break;

        case 2:
            countdown = BaseApplication.countdownSeconds;
            statusView.setText(getString(R.string.repeal_loading));
            handler.sendEmptyMessage(1);
            AsyncExecutor.submit2(new WechatRepealTask(this));
            break;
        }
    }

    protected void onDestroy()
    {
        // Set before super.onDestroy so handleMessage ignores everything from this point on.
        destroyed = true;
        super.onDestroy();
    }

    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // Back never reaches super, so the user can't leave while the repeal runs.
        if(i != KeyEvent.KEYCODE_BACK)
            return super.onKeyDown(i, keyevent);
        else
            return false;
    }

    /**
     * Set by markNeedSearchResult and copied into the failure intent.
     */
    boolean needSearchResult;
    private int countdown;
    private boolean destroyed;
    private int payType;
    private TextView statusView;
    private TextView timeView;
    String amount;
    /**
     * Carries both the countdown ticks and the outcome messages 2 and 3.
     */
    Handler handler;
    /**
     * finishWithResult reads respCode and resperr from it on failure.
     */
    HashMap<String, Object> responseData;
    String serialNumber;
    public static final Object LOCK = new Object();
}
