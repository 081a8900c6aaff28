/*
 * Shows the failure screen for the trade held in BaseApplication.tradeInfo, with respCode and
 * errorInfo taken from the intent. onCreate picks the title and tip by trade type (1, 6, 10, 11,
 * 12, 14), then which buttons appear and their labels by response code: 1117 offers a new login,
 * 1123 a phone call, and 1055 is counted by recordPwdError. onClick uses the same type and code to
 * close activity stacks, open login or the dialer, or show the password-limit dialog. onDestroy
 * queues a disconnect runnable and clears tradeInfo, so the screen needs a fresh tradeInfo each
 * time it opens.
 */
package net.cyrabex.king.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.MessageDigest;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.account.LoginActivity;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeResult;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

/**
 * 交易失败时的返回提示
 * 
 */
public class FailedResultActivity extends BaseActivity implements View.OnClickListener {

    private TextView resultText;
    private ImageView resultImage;

    /**
     * Trade type copied from tradeInfo in onCreate; it drives both switches there and the branches
     * in onClick. It stays 0 when tradeInfo is null.
     */
    int tradeType;
    /**
     * Button rows: both start hidden, and at most one is shown, payment for types 1, 10, 11, 12
     * and 14, repeal for type 6.
     */
    private LinearLayout paymentLayout;
    private LinearLayout repealLayout;

    /**
     * Response code from the intent; it is null when the extra is absent, and every check here
     * tests for null first.
     */
    private String respCode;

    /**
     * Set by recordPwdError when the same card fails its password a second time on the same day;
     * it makes the first payment button open the warning dialog.
     */
    private boolean pwdLimitReached;

    /**
     * 交易密码输错次数提示
     */
    private void recordPwdError() {
        // Keeps one preference string of the form date:key;key;..., where each key is the SHA-256
        // hex of the card track data, and appends one key per password error (code 1055).
        try {
            if (respCode != null && respCode.equals("1055")) {
                String pwdErrorRecord = BaseApplication.sessionStore.preferences.getString(
                        "pwd_error_record", "");
                String trackdata = BaseApplication.tradeInfo.getTrackdata();
                // The stored key is the digest, not the track data itself; null track data gives a
                // null key.
                String recordKey = trackdata == null ? null : digestOf(trackdata);
                String currentDate = CommonUtils.getCurrentDate();

                // No record yet: start one for today with this key alone; a null key is written as
                // the text null.
                if (pwdErrorRecord == null || pwdErrorRecord.equals("")) {
                    String data = CommonUtils.getCurrentDate() + ":" + recordKey;

                    BaseApplication.sessionStore.preferences.edit()
                            .putString("pwd_error_record", data).commit();
                } else {
                    String[] dateItems = pwdErrorRecord.split(":");
                    // A record that does not split into exactly a date and a key list is left
                    // unchanged and nothing is counted.
                    if (dateItems == null || dateItems.length != 2) {
                        return;
                    }
                    // Same day: count this card's earlier entries before appending the new one.
                    if (currentDate.equals(dateItems[0])) {
                        String[] trackdataItems = dateItems[1].split(";");

                        int count = 0;
                        if (trackdataItems != null && trackdataItems.length > 0) {
                            for (int i = 0; i < trackdataItems.length; i++) {
                                // With a null key this call throws, and the catch ends the method
                                // without saving.
                                if (recordKey.equals(trackdataItems[i])) {
                                    count++;
                                }
                            }
                        }
                        Logger.logWarn("count:" + count);

                        // Exactly one earlier entry means this is the card's second error today.
                        // Example: stored D:k and key k on day D gives count 1, sets the flag and
                        // saves D:k;k; a third error finds count 2 and does not set it.
                        if (count == 1) {
                            pwdLimitReached = true;
                        }

                        String data = pwdErrorRecord + ";" + recordKey;

                        BaseApplication.sessionStore.preferences.edit()
                                .putString("pwd_error_record", data).commit();
                    } else {
                        // A record from another day is replaced by a new one for today.
                        String data = CommonUtils.getCurrentDate() + ":" + recordKey;

                        BaseApplication.sessionStore.preferences.edit()
                                .putString("pwd_error_record", data).commit();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the SHA-256 digest of the UTF-8 bytes as 64 lowercase hex characters; masking with
     * 0xff keeps negative bytes positive, so -1 becomes ff rather than a sign-extended value.
     */
    private static String digestOf(String value) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] bytes = md.digest(value.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Builds the screen from tradeInfo and the intent extras, then records password errors and
     * sends an analytics event.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.failed_result_activity);

        // Keeps the display on while the result is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (AppGlobals.isSignatureRequired && BaseApplication.tradeInfo != null) {
            BaseApplication.tradeInfo.getOrderId();
        }

        // finish does not end onCreate: with tradeInfo null the view setup is skipped, tradeType
        // stays 0 so the last switch does nothing, and the analytics event is still sent.
        if (BaseApplication.tradeInfo == null) {
            finish();
        } else {
            BaseApplication.resultPending = false;

            paymentLayout = (LinearLayout) findViewById(R.id.payment_layout);
            repealLayout = (LinearLayout) findViewById(R.id.repeal_layout);
            paymentLayout.setVisibility(View.GONE);
            repealLayout.setVisibility(View.GONE);

            resultText = (TextView) findViewById(R.id.tv_result);
            resultImage = (ImageView) findViewById(R.id.iv_image);

            tradeType = BaseApplication.tradeInfo.getType();
            respCode = this.getIntent().getStringExtra("respCode");

            resultImage.setImageResource(R.drawable.fail);
            // First switch sets the title and tip: payment types say deal failure, type 6 uses the
            // repeal title, and errorInfo from the intent replaces the tip when present.
            switch (tradeType) {
            case 1:
            case 14:
                resultText.setText(getString(R.string.deal_result, getString(R.string.deal_failure)));
                findViewById(R.id.tv_import_advice).setVisibility(View.VISIBLE);
                // For types 1 and 14, code 1123 shows the limit tip in place of errorInfo.
                if (respCode != null && respCode.equals("1123")) {
                    ((TextView) findViewById(R.id.tv_tips)).setText(getString(R.string.beyond_the_limits_tip));
                } else {
                    if (getIntent().getStringExtra("errorInfo") != null) {
                        ((TextView) findViewById(R.id.tv_tips)).setText(getIntent().getStringExtra("errorInfo"));
                    }
                }
                break;
            case 6:
                resultText.setText(getString(R.string.repeal_result, getString(R.string.deal_failure)));
                if (getIntent().getStringExtra("errorInfo") != null) {
                    ((TextView) findViewById(R.id.tv_tips)).setText(getIntent().getStringExtra("errorInfo"));
                }

                break;
            case 10:
            case 11:
            case 12:
                resultText.setText(getString(R.string.deal_result, getString(R.string.deal_failure)));
                if (getIntent().getStringExtra("errorInfo") != null) {
                    ((TextView) findViewById(R.id.tv_tips)).setText(getIntent().getStringExtra("errorInfo"));
                }

                if (tradeType == 10) {
                    findViewById(R.id.tv_import_advice).setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
            }

            Logger.logWarn("tradeType:" + tradeType);
            // Second switch picks the buttons. For types 1, 10, 11 and 12 the first button reads
            // back, except a type-1 trade that is not a member swipe, which keeps its layout
            // label; 1117 then relabels it relogin, and 1123 on type 1 relabels it to dial and
            // shows a second button.
            switch (tradeType) {
            case 1:
            case 10:
            case 11:
            case 12:
                paymentLayout.setVisibility(View.VISIBLE);
                ((Button) findViewById(R.id.btn_payment_one)).setOnClickListener(this);

                if (tradeType != 1) {
                    ((Button) findViewById(R.id.btn_payment_one)).setText(getString(R.string.back));
                }
                if (tradeType == 1 && (BaseApplication.tradeInfo != null)
                        && BaseApplication.tradeInfo.isMemberSwip()) {
                    ((Button) findViewById(R.id.btn_payment_one)).setText(getString(R.string.back));
                }

                // 1117 is checked before 1123, so it decides the label when set.
                if (respCode != null && (respCode.equals("1117"))) {
                    ((Button) findViewById(R.id.btn_payment_one)).setText(getString(R.string.relogin));
                } else if (tradeType == 1 && respCode != null
                        && (respCode.equals("1123"))) {
                    ((Button) findViewById(R.id.btn_payment_one)).setText(getString(R.string.dial_qf_phone));
                    findViewById(R.id.payment_gap).setVisibility(View.VISIBLE);
                    ((Button) findViewById(R.id.btn_payment_two)).setVisibility(View.VISIBLE);
                    ((Button) findViewById(R.id.btn_payment_two)).setOnClickListener(this);
                    if ((BaseApplication.tradeInfo != null) && BaseApplication.tradeInfo.isMemberSwip()) {
                        ((Button) findViewById(R.id.btn_payment_two)).setText(getString(R.string.back));
                    }
                }
                break;
            // Type 14 always starts with back on the first button; 1117 or 1123 relabel it, and
            // with 1123 the second button also reads back.
            case 14:
                paymentLayout.setVisibility(View.VISIBLE);
                ((Button) findViewById(R.id.btn_payment_one)).setOnClickListener(this);
                ((Button) findViewById(R.id.btn_payment_one)).setText(getString(R.string.back));
                if (respCode != null && (respCode.equals("1117"))) {
                    ((Button) findViewById(R.id.btn_payment_one)).setText(getString(R.string.relogin));
                } else if (respCode != null && (respCode.equals("1123"))) {
                    ((Button) findViewById(R.id.btn_payment_one)).setText(getString(R.string.dial_qf_phone));
                    findViewById(R.id.payment_gap).setVisibility(View.VISIBLE);
                    ((Button) findViewById(R.id.btn_payment_two)).setVisibility(View.VISIBLE);
                    ((Button) findViewById(R.id.btn_payment_two)).setOnClickListener(this);
                    ((Button) findViewById(R.id.btn_payment_two)).setText(getString(R.string.back));
                }
                break;
            // Type 6 uses the repeal row: 1117 leaves one relogin button, while any other code
            // shows return-to-main and wires the second button.
            case 6:
                repealLayout.setVisibility(View.VISIBLE);
                ((Button) findViewById(R.id.btn_repeal_one)).setOnClickListener(this);

                if (respCode != null && (respCode.equals("1117"))) {
                    ((Button) findViewById(R.id.btn_repeal_one)).setText(getString(R.string.relogin));
                    findViewById(R.id.repeal_gap).setVisibility(View.GONE);
                    ((Button) findViewById(R.id.btn_repeal_two)).setVisibility(View.GONE);
                } else {
                    ((Button) findViewById(R.id.btn_repeal_one)).setText(getString(R.string.return_main));
                    ((Button) findViewById(R.id.btn_repeal_two)).setOnClickListener(this);

                }
                break;
            default:
                break;
            }

            // Runs after the setup so pwdLimitReached is set before any click; it acts only on
            // code 1055.
            recordPwdError();
        }

        // Types 1 and 14 clear the stored current trade info after a failure.
        switch (tradeType) {
        case 1:
        case 14:
            BaseApplication.sessionStore.putValue("current_tradeinfo", "");
            break;
        default:
            break;
        }

        AnalyticsHelper.onEventAsync(this, "FAILED_TRADE_ACTIVITY");
    }

    /**
     * Branch order matters: 1117 first, then 1123 on types 1 and 14, then the password-limit
     * dialog, then the plain back path.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_payment_one:
            if (respCode != null && (respCode.equals("1117"))) {
                // In the payment-button paths, a set isCacheFlagA stores result 1 in the shared
                // tradeResult, creating it if needed, and closes the payment result screens
                // instead of going to the normal target.
                if (BaseApplication.isCacheFlagA) {
                    if (BaseApplication.tradeResult == null)
                        BaseApplication.tradeResult = new TradeResult();
                    BaseApplication.tradeResult.setResult(1);

                    BaseApplication.instance.finishPaymentResultActivities();
                    break;
                }
                Intent intent = new Intent();
                intent.setClass(FailedResultActivity.this, LoginActivity.class);
                startActivity(intent);

                BaseApplication.instance.finishAllActivities();
            } else if ((tradeType == 1 || tradeType == 14) && respCode != null
                    && respCode.equals("1123")) {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Uri uri = Uri.parse("tel:" + getString(R.string.qf_phone));
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            } else if (respCode != null && (respCode.equals("1055")) && pwdLimitReached) {
                // 同一张卡当天再次输错交易密码，提示用户
                showDialog(1);
            } else {
                if (BaseApplication.isCacheFlagA) {
                    if (BaseApplication.tradeResult == null)
                        BaseApplication.tradeResult = new TradeResult();
                    BaseApplication.tradeResult.setResult(1);

                    BaseApplication.instance.finishPaymentResultActivities();
                    break;
                }

                // Plain back: type 1 closes the sign result screens for a member swipe, otherwise
                // the non-main screens, and passes tab index 1 to the main activity; types 10, 11,
                // 12 and 14 close the payment result screens.
                switch (tradeType) {
                case 1:
                    if ((BaseApplication.tradeInfo != null) && BaseApplication.tradeInfo.isMemberSwip()) {
                        BaseApplication.instance.finishSignResultActivities();
                    } else {
                        BaseApplication.instance.finishNonMainActivities();

                        if (tradeType == 1) {
                            Logger.logInfo("\u5982\u679c\u662f\u6b63\u5e38\u7684\u5237\u5361\u4ed8\u6b3e\u5931\u8d25\u65f6\uff0c\u70b9\u51fb\u8fd4\u56de\u6309\u94ae\u662f\u8df3\u8f6c\u5230\u7b2c\u4e8c\u9875");
                            BaseApplication.instance.qfMainActivity.switchTab(1);
                        }
                    }
                    break;
                case 10:
                case 11:
                case 12:
                    BaseApplication.instance.finishPaymentResultActivities();
                    break;
                case 14:
                    BaseApplication.instance.finishPaymentResultActivities();
                    break;
                default:
                    BaseApplication.instance.finishNonMainActivities();
                    break;
                }
            }
            break;
        // Second button: the cache flag is checked first, then type 14 closes the payment result
        // screens; otherwise member swipes close the sign result screens and all others the
        // non-main screens.
        case R.id.btn_payment_two:
            if (BaseApplication.isCacheFlagA) {
                if (BaseApplication.tradeResult == null)
                    BaseApplication.tradeResult = new TradeResult();
                BaseApplication.tradeResult.setResult(1);

                BaseApplication.instance.finishPaymentResultActivities();
                break;
            }
            if (tradeType == 14) {
                BaseApplication.instance.finishPaymentResultActivities();
                break;
            }

            if ((BaseApplication.tradeInfo != null) && BaseApplication.tradeInfo.isMemberSwip()) {
                BaseApplication.instance.finishSignResultActivities();
            } else {
                BaseApplication.instance.finishNonMainActivities();
            }
            break;
        // Repeal row: 1117 opens login and closes every activity; any other code closes only the
        // non-main screens, the same as the second repeal button.
        case R.id.btn_repeal_one:
            if (respCode != null && respCode.equals("1117")) {
                Intent intent = new Intent();
                intent.setClass(FailedResultActivity.this, LoginActivity.class);
                startActivity(intent);

                BaseApplication.instance.finishAllActivities();
            } else {
                BaseApplication.instance.finishNonMainActivities();
            }
            break;
        case R.id.btn_repeal_two:
            BaseApplication.instance.finishNonMainActivities();
            break;
        default:
            break;
        }
    }

    /**
     * Back returns false without calling super, so the default back handling is skipped on this
     * screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the password-limit dialog for id 1, formatting pwd_limit_tip with an empty argument;
     * any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case 1:
            // showDialog builds this once per activity.
            dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.tip))
                    .setMessage(getString(R.string.pwd_limit_tip, ""))
                    .setPositiveButton(getString(R.string.i_know_it), new FailedResultDialogListener(this))
                    .create();
            break;
        default:
            dialog = null;
            break;
        }

        return dialog;
    }

    /**
     * Queues the disconnect work before clearing tradeInfo; after this, a new onCreate of this
     * screen finishes at once unless tradeInfo is set again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        AsyncExecutor.submit2(new FailedResultDisconnectRunnable(this));
        BaseApplication.tradeInfo = null;
    }

}
