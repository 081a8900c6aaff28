/*
 * Shows the success screen for a completed pre-authorization, built from the trade held in
 * BaseApplication.tradeInfo. onCreate finishes at once when that trade is missing; otherwise it
 * hides the repeal, payment and layout_cp sections, fills merchant, result and amount, and shows
 * the payment layout again with one back button. onDestroy clears tradeInfo, and the button asks
 * BaseApplication to finish its non-main activities.
 */
package net.cyrabex.king.android.function.preauthorization;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.CommonUtils;

public class SuccessPreAuthorizationCompleteActivity extends BaseActivity
        implements
        android.view.View.OnClickListener {

    private ImageView resultImage;

    private TextView resultText;

    private LinearLayout paymentLayout;

    private LinearLayout repealLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.success_result_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // With no trade there is nothing to show; finish() ends the screen, and onDestroy still
        // runs and clears the field.
        if (BaseApplication.tradeInfo == null) {
            this.finish();
        } else {
            paymentLayout = (LinearLayout) findViewById(R.id.payment_layout);
            repealLayout = (LinearLayout) findViewById(R.id.repeal_layout);
            // Both layouts start hidden; only paymentLayout is shown again at the end, with its
            // single button relabelled as back.
            paymentLayout.setVisibility(View.GONE);
            repealLayout.setVisibility(View.GONE);
            resultText = (TextView) findViewById(R.id.tv_result);
            resultImage = (ImageView) findViewById(R.id.iv_image);
            View cpLayout = findViewById(R.id.layout_cp);
            cpLayout.setVisibility(View.GONE);
            LinearLayout marchantLayout = (LinearLayout) findViewById(R.id.layout_marchant);
            marchantLayout.setGravity(Gravity.CENTER);
            resultImage.setImageResource(R.drawable.success);
            String amountString = BaseApplication.tradeInfo.getTxamt();
            String mchntnm = BaseApplication.tradeInfo.getMchntnm();
            // The merchant name falls back from mchntnm to chnlusernm to the merchant name in
            // userInfo, and a blank or whitespace-only value counts as missing.
            if (mchntnm == null || mchntnm.trim().equals("")) {
                mchntnm = BaseApplication.tradeInfo.getChnlusernm();
                if (mchntnm == null || mchntnm.trim().equals("")) {
                    mchntnm = BaseApplication.instance.userInfo
                            .getMerchantName();
                }
            }

            TextView textMerchant = (TextView) this
                    .findViewById(R.id.tv_merchant);
            textMerchant.setText(this.getString(R.string.result_merchant_name,
                    mchntnm));
            // 支付成功
            resultText.setText(this.getString(R.string.deal_result,
                    this.getString(R.string.deal_success)));
            // 金额
            TextView amount = (TextView) this.findViewById(R.id.tv_amount);
            amount.setText(this.getString(R.string.result_deal_amount,
                    CommonUtils.centsToYuan(amountString)));

            paymentLayout.setVisibility(View.VISIBLE);
            Button btncomplete = (Button) findViewById(R.id.btn_payment_one);
            btncomplete.setText(R.string.back);
            btncomplete.setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared when the screen goes away, so a later start without a new trade finishes at once
        // in onCreate.
        BaseApplication.tradeInfo = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_payment_one:
                BaseApplication.instance.finishNonMainActivities();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent intent) {
        // A back key-down returns false and never reaches super.onKeyDown, so the default back
        // handling that begins there is skipped; all other keys go to super.
        return (keyCode == KeyEvent.KEYCODE_BACK) ? false : super.onKeyDown(keyCode,
                intent);
    }
}
