/*
 * Shows the details of one past trade, read from BaseApplication.tradeInfo and the launching
 * intent's extras, and decides which action buttons (resend, repeal) stay visible from the
 * business code, response code, cancel flag and trade date. onCreate fills the views once; for a
 * successful trade with busiCode "000000" it submits TradeDetailWaitRunnable, while
 * SignImageThread downloads the trade's signature image into signBitmap and reports through
 * signReady and signLoaded. Receipt resending is limited per day through the "send_receipt_time"
 * preference, which showSendReceiptDialog checks or resets and decreaseSendReceiptTimes lowers;
 * sendReceipt queues the request with a listener bound to contactHandler. onDestroy marks the
 * screen destroyed and recycles the bitmap.
 */
package net.cyrabex.king.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.app.AlertDialog.Builder;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.apis.listener.SendReceiptListener;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;

public class TradeDetailActivity extends BaseActivity {
    /**
     * Filled once in onCreate: trackData, sysSn and channelTime come from
     * BaseApplication.tradeInfo, the rest from the intent extras.
     */
    private String trackData;
    private String amount;
    private String dateTime;
    String busiCode;
    private String cancelFlag;
    private String respCode;
    private String respError;
    private String sysSn;
    private String outCardName;
    private String prepayId; // 微信支付 ID

    /**
     * Daily resend quota kept as a string because it is written straight into the "day:count"
     * preference and parsed back with Integer.parseInt.
     */
    String maxResendTimes = "5";
    /**
     * Set to true only in onDestroy, before the signature bitmap is recycled.
     */
    boolean destroyed;
    /**
     * showSendReceiptDialog sets this before opening the phone dialog and answers further taps
     * with a toast while it stays true; within this class it is cleared only when the quota check
     * refuses.
     */
    boolean resending;

    ProgressBar progressBar;
    /**
     * Parses the day-only dates compared in onCreate: today from CommonUtils.getCurrentDate() and
     * the trade's date extra; the suppression covers the constructor without an explicit locale.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Trade day as yyyy-MM-dd; with the dashes removed (yyyyMMdd) it also names the folder of the
     * signature image.
     */
    private String date;

    /**
     * signReady means a 200 reply arrived; signLoaded turns true once the attempt ends either way,
     * so a reader can tell "still loading" from "finished without an image".
     */
    boolean signReady;
    boolean signLoaded;
    Bitmap signBitmap;
    String channelTime;

    private int payType; // 支付方式
    /**
     * Fetches the signature image on its own thread; date and sysSn must already be set, as
     * onCreate does, because both go into the request path.
     */
    final class SignImageThread extends Thread {

        @Override
        public final void run() {

            try {
                final String url = "https://img.merchant-pay.example/sign/"
                        + date.replace("-", "") + "/" + sysSn + ".jpg";

                final HttpURLConnection httpUrl = (HttpURLConnection) new URL(
                        url).openConnection();

                try {
                    // Only a 200 response is read; any other status leaves signBitmap as it was
                    // and signReady false.
                    if (httpUrl.getResponseCode() == 200) {
                        final InputStream in = httpUrl.getInputStream();
                        try {
                            // BitmapFactory.decodeStream yields null for bytes it cannot decode,
                            // and signReady is still set after it, so signReady alone does not
                            // promise a bitmap.
                            signBitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                        signReady = true;
                    }
                } finally {
                    // Runs in finally so the connection is released after success, a non-200 reply
                    // or a decode error.
                    httpUrl.disconnect();
                }

            } catch (Exception e) {
            }

            // Reached after success, a non-200 reply or any exception, since the catch above is
            // empty; this is the only completion signal.
            signLoaded = true;
        }
    }

    /**
     * Both handlers hold this activity; contactHandler is the one handed to SendReceiptListener in
     * sendReceipt.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new TradeDetailMessageHandler(this);
    @SuppressLint("HandlerLeak")
    Handler contactHandler = new TradeDetailHandler(this);

    // send_receipt_time 存储格式：日期:剩余次数
    static void decreaseSendReceiptTimes() {
        // Subtracts one from the count after the first colon and keeps the day, e.g. "D:3" becomes
        // "D:2". An empty preference does nothing; a value with no colon makes substring throw,
        // and a non-numeric count makes parseInt throw, both caught and printed without a write.
        // The count has no floor, so "D:0" becomes "D:-1", which showSendReceiptDialog treats as
        // used up.
        try {
            String sendReceiptTime = BaseApplication.sessionStore.preferences.getString("send_receipt_time", "");
            Logger.logWarn("change_sendReceiptTime:" + sendReceiptTime);
            if (!TextUtils.isEmpty(sendReceiptTime)) {
                // Day is the text before the first colon, the count is everything after it.
                String day = sendReceiptTime.substring(0, sendReceiptTime.indexOf(":"));
                String times = sendReceiptTime.substring(sendReceiptTime.indexOf(":") + 1);
                // A value starting with a colon has an empty day and is left unchanged.
                if (!TextUtils.isEmpty(day)) {
                    int remaining = Integer.parseInt(times) - 1;
                    BaseApplication.sessionStore.preferences.edit().putString("send_receipt_time", day + ":" + remaining).commit();
                    Logger.logWarn("change_sendReceiptTime:" + day + ":" + remaining);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores a null or empty contact; otherwise shows a progress dialog and queues a
     * ParamsRequest carrying busicd, the trade's syssn and the contact, with one
     * SendReceiptListener serving as both listener arguments.
     */
    void sendReceipt(String contact) {
        Logger.logWarn("contactString:" + contact);
        if (contact != null && !contact.equals("")) {
            CommonUtils.showProgressDialog(this, getResources().getString(R.string.loading_send_receipt));
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("busicd", busiCode);
                // Read from BaseApplication.tradeInfo directly rather than the sysSn field, though
                // onCreate fills that field from the same object.
                params.put("syssn", BaseApplication.tradeInfo.getSyssn());
                params.put("contact", contact);
                SendReceiptListener listener = new SendReceiptListener(contactHandler);
                ParamsRequest request = new ParamsRequest(1, params,
                        "https://0.openapi2.merchant-pay.example/trade/v1/sendreceipt", listener, listener);
                readerManager.addRequest(request);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Checks run in order: no network opens dialog 1, an ongoing resend gives a toast, and
     * otherwise the daily quota decides. With maxResendTimes 5, a stored "today:3" allows sending,
     * "today:0" refuses with a toast, and an empty value or another day's value is reset to
     * "today:5" and allows it. No count is taken off here.
     */
    void showSendReceiptDialog() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            showDialog(1);
        } else if (resending) {
            ToastUtil.showShortToast(this, getString(R.string.loading_send_receipt));
        } else {
            resending = true;
            String today = CommonUtils.getCurrentDate();
            String sendReceiptTime = BaseApplication.sessionStore.preferences.getString("send_receipt_time", "");
            Logger.logWarn("sendReceiptTime:" + sendReceiptTime);
            boolean canSend = false;
            boolean sameDay = false;
            if (!TextUtils.isEmpty(sendReceiptTime)) {
                String day = sendReceiptTime.substring(0, sendReceiptTime.indexOf(":"));
                String times = sendReceiptTime.substring(sendReceiptTime.indexOf(":") + 1);
                if (!TextUtils.isEmpty(day) && day.equals(today)) {
                    sameDay = true;
                    int remaining = Integer.parseInt(times);
                    int maxTimes = Integer.parseInt(maxResendTimes);
                    // Only counts from 1 to maxTimes pass; zero, negative values and counts above
                    // 5 are refused.
                    canSend = remaining > 0 && remaining <= maxTimes;
                }
            }
            // 非当天记录则重置剩余次数
            if (!sameDay) {
                // The fresh quota is stored before the user confirms, so cancelling the dialog
                // still leaves "today:5" saved.
                BaseApplication.sessionStore.preferences.edit().putString("send_receipt_time", today + ":" + maxResendTimes).commit();
                canSend = true;
            }
            // Clearing resending on refusal lets the user tap again later and get the same toast
            // rather than the in-progress one.
            if (!canSend) {
                ToastUtil.showLongToast(this, getString(R.string.sorry_cannot_send_receipt));
                resending = false;
            } else {
                // Digits only, at most 11 characters, on one line.
                EditText phoneInput = new EditText(this);
                phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                phoneInput.setSingleLine();
                Builder builder = new Builder(this);
                // Not cancelable, so the dialog closes only through its two buttons, whose
                // listeners receive this activity (and the input field for OK).
                builder.setCancelable(false);
                builder.setTitle(R.string.please_input_phone_number).setView(phoneInput)
                        .setNegativeButton(R.string.cancel, new TradeDetailShowingDialogListener(this));
                builder.setPositiveButton(R.string.ok, new TradeDetailMobileDialogListener(this, phoneInput));
                builder.show();
            }
        }
    }

    /**
     * Assumes BaseApplication.tradeInfo and the intent extras exist; a missing extras bundle makes
     * getExtras() return null and the first getString call fail.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_detail);

        setupBackButton(getString(R.string.trade_detail));

        final TradeInfo tradeInfo = BaseApplication.tradeInfo;
        trackData = tradeInfo.getTrackdata();
        sysSn = tradeInfo.getSyssn();
        channelTime = tradeInfo.getChnltm();


        amount = getIntent().getExtras().getString("amountString");
        dateTime = getIntent().getExtras().getString("dateTime");
        date = getIntent().getExtras().getString("date");
        busiCode = getIntent().getExtras().getString("busicd");
        cancelFlag = getIntent().getExtras().getString("cancel");
        respCode = getIntent().getExtras().getString("respcd");
        respError = getIntent().getExtras().getString("resperr");
        outCardName = getIntent().getExtras().getString("outcardnm");
        // getInt gives 0 when the extra is absent.
        payType = getIntent().getExtras().getInt("payType");
        prepayId = getIntent().getExtras().getString("prepay_id");

        final TextView tvAmount = (TextView) findViewById(R.id.tv_amount);
        final TextView tvCard = (TextView) findViewById(R.id.tv_card);
        final TextView tvTime = (TextView) findViewById(R.id.tv_time);
        final TextView tvSysSnText = (TextView) findViewById(R.id.tv_syssn);
        final ImageView ivAlipayLogo = (ImageView) findViewById(R.id.iv_alipay_logo);
        final TextView tvCardFieldDes = (TextView) findViewById(R.id.tv_card_field_des);
        final TextView tvLikifyDesc2 = (TextView) findViewById(R.id.tv_likify_desc2);
        progressBar = (ProgressBar) findViewById(R.id.pg_loading);
        tvAmount.setText("￥" + amount);
        tvCard.setText(trackData);
        tvTime.setText(dateTime);
        tvTime.setMaxLines(1);
        tvSysSnText.setText(sysSn);
        TextView tvDealType = (TextView) findViewById(R.id.tv_deal_type);
        // 根据交易类型进行判断
        if (busiCode != null) {
            // These six codes share one detail layout: "000000" hides the logo and keeps
            // trackData, "800201", "800207" and "800208" show the weixin_trade image with a
            // shortened prepay id, and "800101" and "800102" show outCardName.
            if (busiCode.equals("000000") || busiCode.equals("800101") || busiCode.equals("800102")
                    || busiCode.equals("800208") || busiCode.equals("800207") || busiCode.equals("800201")) {
                if(busiCode.equals("000000")) {
                    ivAlipayLogo.setVisibility(View.GONE);
                }else{
                    tvCardFieldDes.setText(getString(R.string.ali_weixin_account));
                    if(busiCode.equals("800201") || busiCode.equals("800208") || busiCode.equals("800207")){
                        ivAlipayLogo.setImageResource(R.drawable.weixin_trade);
                        ivAlipayLogo.setVisibility(View.VISIBLE);
                        // Ids longer than 28 characters keep what follows index 28, e.g. a
                        // 32-character id shows "wx" plus its last 4 characters; ids of 9 to 28
                        // characters show "wx" plus their last 8; shorter or empty ids show
                        // nothing.
                        if(!TextUtils.isEmpty(prepayId) && (prepayId.length() > 28)){
                            tvCard.setText("wx" + prepayId.substring(28));
                        }else if(!TextUtils.isEmpty(prepayId) && prepayId.length() > 8){
                            tvCard.setText("wx" + prepayId.substring(prepayId.length() - 8, prepayId.length()));
                        }else{
                            tvCard.setText("");
                        }
                    }else {
                        tvCard.setText(outCardName);
                        ivAlipayLogo.setVisibility(View.VISIBLE);
                    }
                }

                // respCode must be non-null for these codes. Any code other than "0000" relabels
                // the number row as failed and shows respError in place of the syssn.
                if(!respCode.equals("0000")){
                    TextView tvNumber = (TextView) findViewById(R.id.tv_number);
                    tvNumber.setText(getString(R.string.tradedetail_fail));
                    String turnover = respError;
                    tvSysSnText.setText(turnover);
                }
                // "0" and "1" both label the trade as consume, with "1" also showing the reversal
                // text as a failure; "2" shows the repeal label; other values keep the layout's
                // label.
                if(cancelFlag != null){
                    if (cancelFlag.equals("0")) {
                        tvDealType.setText(getString(R.string.consume));
                    } else if (cancelFlag.equals("2")) {
                        tvDealType.setText(getString(R.string.consume_repeal));
                    } else if (cancelFlag.equals("1")) {
                        tvDealType.setText(getString(R.string.consume));
                        String turnover = getString(R.string.trade_reversal);
                        // 添加失败标识
                        TextView tvNumber = (TextView) findViewById(R.id.tv_number);
                        tvNumber.setText(getString(R.string.tradedetail_fail));
                        tvSysSnText.setText(turnover);
                    }
                }
            }else if(busiCode.equals("033000")){
                tvLikifyDesc2.setText(getString(R.string.tradedetail_desc_tip));
                tvDealType.setText(getString(R.string.pre_authorization_finish));
            }
        }
        //根据交易类型选择显示 重发与重消
        if (busiCode != null) {
            // The action row holds the resend and repeal buttons; hiding the row hides both.
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear_action);
            LinearLayout buttonResend = (LinearLayout) findViewById(R.id.btn_resend);
            LinearLayout buttonRepeal = (LinearLayout) findViewById(R.id.btn_refund);
            if (busiCode.equals("000000") || busiCode.equals("800101") || busiCode.equals("800102")
                    || busiCode.equals("800201")||busiCode.equals("800208") || busiCode.equals("800207")) {
                // Only successful trades keep actions. Resend is wired only for "000000"; the
                // other five codes hide it.
                if (respCode.equals("0000")) {
                    //判断是否需要显示重发
                    if (busiCode.equals("800101")||busiCode.equals("800102")||
                            busiCode.equals("800201")||busiCode.equals("800208") || busiCode.equals("800207")) {
                        buttonResend.setVisibility(View.GONE);
                    } else {
                        buttonResend.setOnClickListener(new TradeDetailClickListener(this));
                    }
                    // 获取系统时间对比消费日期
                    try {
                        // A trade date that is not before today (they parse equal for a trade made
                        // today) wires repeal, shown only when cancelFlag is "0". For an older
                        // trade the five non-"000000" codes lose the whole row, since resend is
                        // already hidden, while "000000" hides just repeal and keeps resend.
                        final Date currentDate = dateFormat.parse(CommonUtils
                                .getCurrentDate());

                        if (!currentDate.after(dateFormat.parse(date))) {
                            buttonRepeal.setOnClickListener(new TradeDetailRepealClickListener(this));
                            // 当订单状态为消费则显示撤销按钮
                            if ((cancelFlag != null) &&cancelFlag.equals("0")) {
                                buttonRepeal.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // 隐藏撤销按钮
                            if(busiCode.equals("800101")||busiCode.equals("800102")||
                                    busiCode.equals("800201")||busiCode.equals("800208") || busiCode.equals("800207")) {
                                linearLayout.setVisibility(View.GONE);
                            }else{
                                buttonRepeal.setVisibility(View.GONE);
                            }

                        }
                        // Repealed ("2") and reversed ("1") trades lose the whole row whatever
                        // their date.
                        if (cancelFlag != null&&cancelFlag.equals("2")) {
                            linearLayout.setVisibility(View.GONE);
                        }
                        if (cancelFlag != null&&cancelFlag.equals("1")) {
                            linearLayout.setVisibility(View.GONE);
                        }
                    } catch (ParseException e) {
                        // If either date fails to parse, the buttons keep their layout visibility;
                        // the resend listener is already set by then.
                        e.printStackTrace();
                    }
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
            } else if (busiCode.equals("033000")) {
                LinearLayout like = (LinearLayout) findViewById(R.id.linear_action);
                like.setVisibility(View.GONE);

            }
        }


        // Only a successful "000000" trade starts background work and keeps the spinner; every
        // other code hides it, and a null busiCode leaves it as the layout has it.
        if (busiCode != null) {
            if (busiCode.equals("000000")) {
                if (respCode.equals("0000")) {
                    AsyncExecutor.submit2(new TradeDetailWaitRunnable(this));
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Id 1 is delegated to BaseActivity and is the one shown for no network; 2 offers contact with
     * service after a repeal timeout, 3 reports a failed receipt send and 4 a server timeout;
     * other ids return null. Through the showDialog API each id's dialog is built once and then
     * reused.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        Builder builder;
        switch (id) {
            case 1:
                dialog = super.onCreateDialog(id);
                break;
            case 2:
                builder = new Builder(this);
                // The positive button carries a null listener, so it only dismisses the dialog.
                dialog = builder.setMessage(R.string.repeal_overtime)
                        .setPositiveButton(R.string.cancel, null)
                        .setNegativeButton(R.string.contact_qf,
                                new ContactServiceListener(this)).create();
                break;
            case 3:
                final String receiptError = getString(R.string.send_receipt_failed);
                builder = new Builder(this);
                dialog = builder.setTitle(R.string.tip).setMessage(receiptError)
                        .setPositiveButton(R.string.gotit, new TradeDetailDialogClickListener(this))
                        .create();
                break;
            case 4:
                builder = new Builder(this);
                dialog = builder.setTitle(R.string.tip).setMessage(getString(R.string.server_timeout))
                        .setPositiveButton(R.string.gotit, new TradeDetailDismissListener(this))
                        .create();
                break;

            default:
                break;
        }
        return dialog;
    }

    /**
     * destroyed is set first; recycle frees the bitmap's pixel memory, so nothing may draw it
     * afterwards.
     */
    @Override
    protected void onDestroy() {
        destroyed = true;
        if (signBitmap != null) {
            signBitmap.recycle();
            signBitmap = null;
        }
        super.onDestroy();
    }
}
