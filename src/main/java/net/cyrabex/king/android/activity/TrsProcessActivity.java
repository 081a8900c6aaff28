/*
 * Shows a waiting screen while the transfer runs on a background task, counting down once a second
 * from BaseApplication.readerTimeout, then moves to TrsResultActivity. ProcessHandler does the UI
 * work for three message codes: 1 ticks the countdown, 2 reports a failure built from hMap, and 3
 * reports success. Messages 2 and 3 cancel the pending tick, set ReaderHolder.tradeFinished, start
 * the result screen and finish this one. The back key is ignored while this screen is shown.
 */
package net.cyrabex.king.android.activity;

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
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.base.WeakHandler;
import net.cyrabex.king.android.util.AsyncExecutor;

public class TrsProcessActivity extends BaseActivity {

    /**
     * type comes from the "type" extra and is forwarded to the result screen. hMap holds the
     * response fields read on message 2, and needSearchResult is passed to that screen when true.
     */
    int type;
    private String statusText;
    HashMap<String, Object> hMap;
    Handler mHandler;
    private TextView statusView, timeView;
    private int time;
    public static final Object lock = new Object();
    boolean needSearchResult = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created first so the countdown message sent at the end of onCreate has a
        // target.
        mHandler = new ProcessHandler(this);

        setContentView(R.layout.trs_process_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        type = getIntent().getExtras().getInt("type");
        statusView = (TextView) findViewById(R.id.tv_reader_status);
        timeView = (TextView) findViewById(R.id.tv_time);
        // Only type 8 sets a status text.
        switch (type) {
            case 8:
                // 该页面就做转账操作
                statusText = getString(R.string.trs_accounts_loading);
                break;
        }

        time = BaseApplication.readerTimeout;
        statusView.setText(statusText);

        // The countdown starts before the task is submitted, so the first value appears at once.
        mHandler.sendEmptyMessage(1);
        AsyncExecutor.submit2(new TrsProcessTask(this));
    }

    @Override
    public boolean onKeyDown(final int paramInt, final KeyEvent paramKeyEvent) {
        // Returning false without calling super skips Activity's back handling, so the back key
        // does nothing while the transfer runs.
        if (paramInt == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    /**
     * As a static class, the handler keeps no implicit reference to the activity; it gets the
     * activity back as ref in onMessage.
     */
    private static final class ProcessHandler extends WeakHandler {

        public ProcessHandler(final TrsProcessActivity activity) {
            super(activity);
        }

        @Override
        public final void onMessage(final Message msg, final Object ref) {
            final TrsProcessActivity mA = (TrsProcessActivity) ref;

            switch (msg.what) {
                case 1:
                    // Each tick shows the remaining seconds, decrements the count and schedules
                    // the next tick. With a timeout of 60 the screen shows 60 down to 1, and the
                    // ticks stop once time reaches 0.
                    if (mA.time > 0) {
                        mA.timeView.setText(mA.getString(
                                R.string.reader_count_time, mA.time));
                        mA.time--;
                        mA.mHandler.sendEmptyMessageDelayed(1, 1000L);
                    }
                    break;
                case 2:
                    // 结果页面
                    mA.mHandler.removeMessages(1);
                    Intent intent = new Intent();
                    intent.setClass(mA, TrsResultActivity.class);
                    intent.putExtra("type", mA.type);
                    intent.putExtra("result", "false");
                    String code = "";
                    // With a response code, the error text is the "resperr" field, or the cached
                    // text for the code when that field is empty. Without a code, a network error
                    // message is shown and an empty code is sent. hMap must be set before message
                    // 2 is sent.
                    if (null != mA.hMap.get("respCode")) {
                        code = (String) mA.hMap.get("respCode");
                        String errorInfo = (String) mA.hMap.get("resperr");
                        if (errorInfo == null || errorInfo.equals("")) {
                            errorInfo = BaseApplication.instance.getCacheValue(code);
                        }
                        intent.putExtra("errorInfo", errorInfo);
                    } else {
                        intent.putExtra("errorInfo",
                                mA.getString(R.string.not_good_network));
                    }
                    intent.putExtra("respCode", code);
                    if (mA.needSearchResult) {
                        intent.putExtra("needSearchResult", true);
                    }

                    ReaderHolder.tradeFinished = true;
                    mA.startActivity(intent);
                    mA.finish();
                    break;
                case 3:
                    mA.mHandler.removeMessages(1);
                    Intent intent1 = new Intent();
                    intent1.setClass(mA, TrsResultActivity.class);
                    intent1.putExtra("type", mA.type);
                    intent1.putExtra("result", "true");
                    ReaderHolder.tradeFinished = true;
                    mA.startActivity(intent1);
                    mA.finish();
                    break;
            }
        }
    }
}
