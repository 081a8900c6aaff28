/*
 * Shows the result screen for a failed pre-authorization completion. The error text comes from the
 * "errorInfo" extra, and the single button's label depends on the "respCode" extra. When respCode
 * is "1117", the button starts LoginActivity and finishes every activity through BaseApplication.
 * Otherwise it finishes only the pre-authorization result activities. The screen needs
 * BaseApplication.tradeInfo to be set when it opens, and clears it when destroyed.
 */
package net.cyrabex.king.android.function.preauthorization;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.account.LoginActivity;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;

public class FailedPreAuthorizationCompleteActivity extends BaseActivity
        implements View.OnClickListener {

    private LinearLayout paymentLayout;
    private LinearLayout repealLayout;
    private TextView resultText;
    private ImageView resultImage;
    /**
     * Read from the intent in onCreate and stays null when the "respCode" extra is absent, so both
     * checks test for null before comparing.
     */
    private String respCode = null;

    /**
     * Only btn_payment_one is handled, and this listener is attached to no other view.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_payment_one:
                // Same test as the label choice in onCreate, so a button labelled relogin always
                // leads to the login screen.
                if (respCode != null && respCode.equals("1117")) {// 重新登录
                    Intent intent = new Intent();
                    intent.setClass(
                            FailedPreAuthorizationCompleteActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    // The login screen is started before the app-wide finish call is made.
                    BaseApplication.instance.finishAllActivities();
                } else {
                    BaseApplication.instance.finishPreAuthResultActivities();
                }
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.failed_result_activity);
        getWindow()
                .addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Without trade info the screen closes at once, and no views or click listener are set up.
        if (BaseApplication.tradeInfo == null) {
            finish();
            return;
        } else {
            paymentLayout = (LinearLayout) findViewById(R.id.payment_layout);
            repealLayout = (LinearLayout) findViewById(R.id.repeal_layout);
            // Both layouts are hidden first; only paymentLayout is shown again below, so
            // repealLayout always stays hidden here.
            paymentLayout.setVisibility(View.GONE);
            repealLayout.setVisibility(View.GONE);

            resultText = (TextView) findViewById(R.id.tv_result);
            resultImage = (ImageView) findViewById(R.id.iv_image);
            respCode = getIntent().getStringExtra("respCode");
            resultImage.setImageResource(R.drawable.fail);
            resultText.setText(getString(R.string.deal_result,
                    getString(R.string.deal_failure)));
            // With no "errorInfo" extra, the tips view keeps its text from the layout.
            if (getIntent().getStringExtra("errorInfo") != null) {
                ((TextView) findViewById(R.id.tv_tips)).setText(getIntent()
                        .getStringExtra("errorInfo"));
            }
            paymentLayout.setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.btn_payment_one))
                    .setOnClickListener(this);
            ((Button) findViewById(R.id.btn_payment_one))
                    .setText(R.string.back);
            // The label defaults to back and is replaced with relogin only for respCode "1117".
            if (respCode != null && respCode.equals("1117")) {// 重新登录
                ((Button) findViewById(R.id.btn_payment_one)).setText(getString(R.string.relogin));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared trade slot so the next result or process screen opened without a fresh
        // trade finishes itself in onCreate.
        BaseApplication.tradeInfo = null;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to the superclass, so the default back handling does not run and the
        // user leaves through the button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
