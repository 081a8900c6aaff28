/*
 * Shows four member statistics from the member-status endpoint, with entries for the client list,
 * adding a client and refreshing. requestStatus queues one request through a CustomerStatApi bound
 * to statusHandler, guarded by the network check and the requesting flag. showStatus writes values
 * from a bundle into the four texts, and handleMessage reports failures; both clear the flag and
 * hide the progress bar. onResume loads on the first show and again whenever
 * AppGlobals.isUpdateChecked is set.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.apis.response.CustomerStatApi;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.ToastUtil;

public class ClientManagerDefaultActivity2 extends BaseActivity implements
        Handler.Callback {
    /**
     * Dialog id passed to showDialog when offline. onCreateDialog builds only this id, through
     * BaseActivity.
     */
    private static final int NETWORD_NOTAVAILABLE = 1;
    private Button backButton;
    ProgressBar progressBar;
    TextView clientNumText;
    TextView tradeNumText;
    TextView oldNumText;
    TextView rechargeNumText;
    private LinearLayout clientListLayout;
    private LinearLayout addClientLayout;
    Handler handler;
    /**
     * True while a status request is pending. showStatus or a code-1 message clears it, and
     * requestStatus calls in between do nothing.
     */
    boolean requesting;
    /**
     * Set in onDestroy so handleMessage ignores later messages.
     */
    boolean destroyed;
    /**
     * The counters start at "0" so onCreate can fill the four texts before any response arrives.
     */
    String totalCustomers = "0";
    String totalTrades = "0";
    String regularCount = "0";
    String memberCardCount = "0";
    private boolean firstResume = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_manager_default_activity);
        handler = new Handler(this);

        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new ClientManagerCloseListener(this));

        progressBar = (ProgressBar) findViewById(R.id.pg_loading);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a 1080-pixel-wide screen gives the progress bar a width of 1090.
        int width = dm.widthPixels + 10;
        ViewGroup.LayoutParams params = progressBar.getLayoutParams();
        params.width = width;
        progressBar.setLayoutParams(params);

        clientNumText = (TextView) findViewById(R.id.tv_client_num);
        tradeNumText = (TextView) findViewById(R.id.tv_client_trade_num);
        oldNumText = (TextView) findViewById(R.id.tv_client_old_num);
        rechargeNumText = (TextView) findViewById(R.id.tv_recharge_num);

        clientListLayout = (LinearLayout) findViewById(R.id.linear_clientlist);
        clientListLayout.setOnClickListener(new ClientManagerOpenListListener(
                this));

        addClientLayout = (LinearLayout) findViewById(R.id.linear_addclient);
        addClientLayout.setOnClickListener(new ClientManagerOpenAddListener(
                this));
        findViewById(R.id.linear_refresh).setOnClickListener(
                new ClientManagerRefreshListener(this));

        // Fills each text from its format string with the default counter.
        clientNumText.setText(getString(R.string.client_number_des,
                totalCustomers));
        tradeNumText.setText(getString(R.string.client_trade_num_des,
                totalTrades));
        oldNumText
                .setText(getString(R.string.client_old_num_des, regularCount));
        rechargeNumText.setText(getString(R.string.client_recharge_num_des,
                memberCardCount));
    }

    @SuppressLint("HandlerLeak")
    private Handler statusHandler = new ClientManagerHandler(this);

    /**
     * Queues a status request with no parameters. When offline it shows the dialog instead, and a
     * call while one is pending is ignored.
     */
    final void requestStatus() {
        if (CommonUtils.isNetworkAvailable((Context) this)) {
            if (!requesting) {
                requesting = true;
                progressBar.setVisibility(View.VISIBLE);
                CustomerStatApi callback = new CustomerStatApi(statusHandler);
                ParamsRequest request = new ParamsRequest(0,
                        null, "https://api.merchant.example/membercard/v2/member/status", callback,
                        callback);
                readerManager.addRequest(request);
            }
        } else {
            showDialog(NETWORD_NOTAVAILABLE);
        }
    }

    /**
     * Reads the four counts by key and writes each into its text. If the bundle is null the first
     * read throws, the exception is printed, and the flag and progress bar are still reset after
     * the catch.
     */
    final void showStatus(Bundle bundle) {
        try {
            totalCustomers = bundle.getString("total_customer_count");
            clientNumText.setText(getString(R.string.client_number_des,
                    totalCustomers));
            totalTrades = bundle.getString("total_trade_count");
            tradeNumText.setText(getString(R.string.client_trade_num_des,
                    totalTrades));
            regularCount = bundle.getString("regular_count");
            oldNumText.setText(getString(R.string.client_old_num_des,
                    regularCount));
            memberCardCount = bundle.getString("membercard_count");
            rechargeNumText.setText(getString(R.string.client_recharge_num_des,
                    memberCardCount));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requesting = false;
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case NETWORD_NOTAVAILABLE: {
                return super.onCreateDialog(id);
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy, so handleMessage drops messages handled from then on.
        destroyed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume always loads. Later resumes reload only while
        // AppGlobals.isUpdateChecked is true.
        if (firstResume) {
            firstResume = false;
            requestStatus();
        } else if (AppGlobals.isUpdateChecked) {
            // The flag is not cleared here, so every resume reloads for as long as it stays set.
            requestStatus();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (destroyed) {
            return false;
        }
        switch (msg.what) {
            case 1: {
                requesting = false;
                progressBar.setVisibility(View.INVISIBLE);
                try {
                    if (msg.obj != null) {
                        HashMap resultMap = (HashMap) msg.obj;
                        String errString = (String) resultMap.get("resperr");
                        if (errString == null || errString.equals("")) {
                            ToastUtil.showShortToast(this,
                                    getString(R.string.client_get_failed));
                        } else {
                            ToastUtil.showShortToast(this, errString);
                        }
                    } else {
                        ToastUtil.showShortToast(this,
                                getString(R.string.client_get_failed));
                    }
                } catch (Exception e) {
                    ToastUtil.showShortToast(this,
                            getString(R.string.client_get_failed));
                }
                break;
            }
        }
        return false;
    }
}
