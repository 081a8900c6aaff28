/*
 * Shows the outcome of a transfer in one of three panels: success, failure or unknown result. A
 * "result" extra equal to "false" means failure; anything else, including a missing extra, is
 * treated as success. On success the details come from BaseApplication.tradeInfo, and the
 * recipient is saved or updated in TrsAccountDao for the history list. How the back key behaves
 * depends on the outcome shown.
 */
package net.cyrabex.king.android.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TrsAccountBean;
import net.cyrabex.king.android.db.TrsAccountDao;
import net.cyrabex.king.android.util.CommonUtils;

public class TrsResultActivity extends BaseActivity {
    private TextView serialNumView;
    private TextView senderCardView;
    private TextView senderNameView;
    private TextView receiverCardView;
    private TextView receiverNameView;
    private TextView amountView;

    /**
     * Set in onCreate and read by onKeyDown to decide how the back key is handled.
     */
    private boolean isSuccess;
    private boolean needSearchResult = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trs_result_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 获取start的intent中的结果
        String result = getIntent().getStringExtra("result");

        if (result != null && result.equals("false")) {
            isSuccess = false;
        } else {
            isSuccess = true;
        }

        if (isSuccess) {
            findViewById(R.id.linear_failure).setVisibility(View.GONE);
            findViewById(R.id.linear_unknow).setVisibility(View.GONE);
            findViewById(R.id.linear_success).setVisibility(View.VISIBLE);

            serialNumView = (TextView) findViewById(R.id.tv_clisn_num);
            senderCardView = (TextView) findViewById(R.id.tv_sender_cardnum);
            senderNameView = (TextView) findViewById(R.id.tv_sender_name);
            receiverCardView = (TextView) findViewById(R.id.tv_receiver_cardnum);
            receiverNameView = (TextView) findViewById(R.id.tv_receiver_name);
            amountView = (TextView) findViewById(R.id.tv_accounts_amount);

            // The sender card is shown as getTrackdata returns it, while the receiver card is
            // masked by maskMiddleDigits.
            senderCardView
                    .setText(BaseApplication.tradeInfo.getTrackdata());
            senderNameView.setText(BaseApplication.tradeInfo
                    .getOutcardnm());

            receiverCardView.setText(CommonUtils
                    .maskMiddleDigits(BaseApplication.tradeInfo
                            .getIncardcd()));
            receiverNameView.setText(BaseApplication.tradeInfo
                    .getIndcardnm());
            // The amount from getTxamt is converted by centsToYuan and followed by the currency
            // string.
            amountView.setText(CommonUtils
                    .centsToYuan(BaseApplication.tradeInfo.getTxamt())
                    + getString(R.string.dollar));

            serialNumView.setText(BaseApplication.tradeInfo.getSyssn());

            Button continueBtn = (Button) findViewById(R.id.btn_success);
            continueBtn.setOnClickListener(new TrsResultHistoryClickListener(this));

            // 加入转账历史
            TrsAccountBean trs = new TrsAccountBean();
            trs.setBankName(BaseApplication.tradeInfo.getBankName());
            trs.setPhoneNumber(BaseApplication.tradeInfo.getPhoneNumber());
            trs.setReceiveCd(BaseApplication.tradeInfo.getIncardcd());
            trs.setReceiverName(BaseApplication.tradeInfo.getIndcardnm());
            trs.setSenderName(BaseApplication.tradeInfo.getOutcardnm());
            trs.setUser_id(BaseApplication.instance.userInfo.getUserId());
            trs.setSenderIdcard(BaseApplication.tradeInfo
                    .getTrsSenderIdCard());

            // The history record is keyed by user ID and receiving card number: an existing one is
            // updated, otherwise a new one is saved.
            if (TrsAccountDao.getInstance()
                    .exists(BaseApplication.instance.userInfo.getUserId(),
                            BaseApplication.tradeInfo.getIncardcd())) {
                TrsAccountDao.getInstance().update(trs);
            } else {
                TrsAccountDao.getInstance().save(trs);
            }

        } else {
            // needSearchResult is read only on failure; when true, the unknown-result panel is
            // shown instead of the failure panel.
            needSearchResult = getIntent().getBooleanExtra(
                    "needSearchResult", false);

            if (needSearchResult) {
                findViewById(R.id.linear_unknow).setVisibility(View.VISIBLE);
                findViewById(R.id.linear_failure).setVisibility(View.GONE);
                findViewById(R.id.linear_success).setVisibility(View.GONE);

                View searchResultBtn = findViewById(R.id.btn_unkonw);
                searchResultBtn.setOnClickListener(new TrsResultCallPhoneListener(this));
            } else {
                findViewById(R.id.linear_failure).setVisibility(View.VISIBLE);
                findViewById(R.id.linear_success).setVisibility(View.GONE);
                findViewById(R.id.linear_unknow).setVisibility(View.GONE);

                View retryTransBtn = findViewById(R.id.btn_retry_trs);
                retryTransBtn.setOnClickListener(new TrsResultCloseListener(this));

                // 联系客服的按钮
                Button contractBtn = (Button) findViewById(R.id.btn_contract);
                contractBtn.setOnClickListener(new TrsResultCallPhoneSimpleListener(this));

                // 显示：错误信息
                if (getIntent().getStringExtra("errorInfo") != null) {
                    String errorInfo = getIntent().getStringExtra("errorInfo");
                    ((TextView) findViewById(R.id.tv_failed_text)).setText(errorInfo);

                    String code = getIntent().getStringExtra("respCode");

                    // A message containing "重新登录", or the code "1117", opens a dialog that cannot
                    // be cancelled, whose text is the cached value for "1117".
                    if (errorInfo.contains("重新登录")
                            || (null != code && code.equals("1117"))) {
                        // isFinishing is checked because showing a dialog for an activity that is
                        // finishing can fail with a bad window token.
                        if (!isFinishing()) {
                            new AlertDialog.Builder(this)
                                    .setMessage(
                                            BaseApplication.instance.getCacheValue("1117"))
                                    .setPositiveButton(R.string.gotit,
                                            new TrsResultLoginDialogListener(this))
                                            .setCancelable(false).create().show();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the success screen, back runs finishNonMainActivities and the key is not passed on.
        // On the unknown-result screen, back is ignored. Only the failure screen gets the default
        // back behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSuccess) {
                BaseApplication.instance.finishNonMainActivities();
                return false;
            }

            if (needSearchResult) {
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
