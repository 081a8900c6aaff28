/*
 * Shows the outcome screen for a finished card trade, reading everything from the shared
 * BaseApplication.tradeInfo and branching on its type: 1 and 14 are payments, 6 a reversal, and 10
 * to 12 use a second layout and lead back to PreAuthorizationListActivity. onCreate picks the
 * layout, texts and buttons, starts the QR-code request, and for member swipes posts the trade
 * record and optionally a receipt request through readerManager. Large card payments also open
 * CertificatePreviewActivity. onClick sends the user on and closes finished screens. onDestroy
 * clears tradeInfo, so the trade data lasts only as long as this screen.
 */
package net.cyrabex.king.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.apis.response.CardBalanceApi;
import net.cyrabex.king.android.apis.response.SendReceiptApi;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.certificateupload.CertificatePreviewActivity;
import net.cyrabex.king.android.function.clientmanager.ClientAddFromSuccessResultActivity;
import net.cyrabex.king.android.function.clientmanager.ClientRechargeProcessActivity;
import net.cyrabex.king.android.function.preauthorization.PreAuthorizationListActivity;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

public class SuccessResultActivity extends BaseActivity implements View.OnClickListener {
  private LinearLayout paymentLayout;
  private LinearLayout repealLayout;
  private TextView resultText;
  private ImageView resultImage;
  /**
   * Copied from tradeInfo in onCreate and left at 0 when tradeInfo is missing, so every later type
   * check falls through in that case.
   */
  private int type;
  private boolean rechargeInProgress;

  /**
   * Taken from the launching intent; when non-empty it is sent as the receipt contact and passed
   * on as "phonenum" when adding a member.
   */
  private String contactString;

  /**
   * Only assigned for type 1, which is also the only type whose click reaches the code that reads
   * it.
   */
  private SharedPreferences prefs;

  /**
   * Receives the CardBalanceApi result of the member-trade post made in onCreate.
   */
  @SuppressLint("HandlerLeak")
  private Handler tradeHandler = new SuccessResultMessageHandler(this);
  /**
   * Receives the SendReceiptApi result when a receipt contact was supplied.
   */
  @SuppressLint("HandlerLeak")
  private Handler receiptHandler = new SuccessResultLogHandler(this);

  /**
   * Types 10 to 12 show success_result_activity, and this method returns before looking up any QR
   * views. Otherwise it hides the refresh icon and shows the spinner, then lets the two callbacks
   * swap them once the request answers.
   */
  final void loadQrCode() {
    if (type == 10 || type == 11 || type == 12) {
      return;
    }

    ImageView iv = (ImageView) findViewById(R.id.iv_qr_code);
    final ImageView refresh = (ImageView) findViewById(R.id.iv_refresh);
    refresh.setVisibility(View.GONE);

    final ProgressBar pb = (ProgressBar) findViewById(R.id.pb_loading);
    pb.setVisibility(View.VISIBLE);

    // tradeInfo is non-null here because onCreate calls this method only from its non-null branch.
    String url = "https://qr.payments.example/qr?syssn="
        + BaseApplication.tradeInfo.getSyssn();
    Logger.logWarn("url1 =======》 :" + url);
    StringRequest imageRequest = new StringRequest(url,
        new SuccessResultImageLoadCallback(this, pb, iv, refresh),
        new SuccessResultErrorCallback(this, pb, refresh));

    readerManager.addRequest(imageRequest);
  }

  @Override
  public void onClick(View v) {
    // Only buttons that onCreate registered for the current type arrive here.
    switch (v.getId()) {
      case R.id.btn_payment_one:
        // Types 10 to 12 close the other screens and open the pre-authorization list only when no
        // instance of it is still alive.
        if (type == 10 || type == 11 || type == 12) {
          BaseApplication.instance.finishNonMainActivities();


          PreAuthorizationListActivity mainActivity = (PreAuthorizationListActivity) BaseApplication.instance
              .findActivityByClassName(PreAuthorizationListActivity.class
                  .getName());
          if (mainActivity == null) {
            Logger.logWarn("jump to list");
            Intent intent = new Intent(this, PreAuthorizationListActivity.class);
            startActivity(intent);
          }
          return;
        }

        if (type == 14) {
          AnalyticsHelper.onEvent(this, "MEMBER_PREPAID_SWIPE_SUCCESS_THEN_RECHARGE");

          if (!rechargeInProgress) {
            rechargeInProgress = true;

            // txamt must be a numeric string: null or other text throws NumberFormatException
            // here. The value is forwarded unchanged, so "1500" becomes both rechargeAmount and
            // amount "1500".
            int amount = Integer.parseInt(BaseApplication.tradeInfo.getTxamt());

            BaseApplication.tradeStatus = 1;

            // all set, entering recharge process
            Intent intent = new Intent(this, ClientRechargeProcessActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", AppGlobals.currentClient);
            bundle.putString("rechargeAmount", amount + "");
            bundle.putString("amount", amount + "");
            bundle.putString("method", "1");
            intent.putExtras(bundle);
            startActivity(intent);

            rechargeInProgress = false;
          }

          // Runs whether or not the recharge screen was started, and ends the type-14 path.
          BaseApplication.instance.finishPaymentResultActivities();
          break;
        }

        // Member-swipe payments only close the signature result screens and skip the tab switch
        // below.
        if (BaseApplication.tradeInfo != null
            && BaseApplication.tradeInfo.isMemberSwip()) {
          BaseApplication.instance.finishSignResultActivities();
          return;
        }

        // 如果是正常的刷卡付款时，点击返回按钮是跳转到第二页，没有蒙层情况
        Logger.logInfo("如果是正常的刷卡付款时，点击返回按钮是跳转到第二页，没有蒙层情况:Trade_success_count的值:"
            + CommonUtils.readInt(prefs, "TRADE_SUCCESS_COUNT"));

        // Type 1 with no signature step and a live main activity selects its tab 1 before the
        // other screens close.
        if (type == 1 && !AppGlobals.isSignatureRequired
            && BaseApplication.instance.qfMainActivity != null) {
          BaseApplication.instance.qfMainActivity.switchTab(1);
        }

        BaseApplication.instance.finishNonMainActivities();
        break;

      case R.id.btn_repeal_one:
        BaseApplication.instance.finishNonMainActivities();
        break;

      case R.id.btn_send_receipt: {
        startActivity(new Intent(this, ReceiptActivity.class));
        break;
      }

      case R.id.layout_add_member: {
        AnalyticsHelper.onEvent(this, "RESULT_ADDNEW");

        Intent intent = new Intent(this, ClientAddFromSuccessResultActivity.class);

        if (contactString != null && !contactString.equals("")) {
          intent.putExtra("phonenum", contactString);

        }

        startActivity(intent);

        BaseApplication.instance.finishNonMainActivities();
        break;
      }

      default:
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // success_result_activity2 is the default. It is replaced for types 10 to 12 before any
    // findViewById, so the view lookups below search the final layout.
    setContentView(R.layout.success_result_activity2);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // Finishing does not stop onCreate: the timing and analytics code after this if/else still
    // runs, with type still 0.
    if (BaseApplication.tradeInfo == null) {
      finish();
    } else {
      type = BaseApplication.tradeInfo.getType();

      if (type == 10 || type == 11 || type == 12) {
        setContentView(R.layout.success_result_activity);
      }

      contactString = getIntent().getStringExtra("contactString");

      paymentLayout = (LinearLayout) findViewById(R.id.payment_layout);
      repealLayout = (LinearLayout) findViewById(R.id.repeal_layout);

      paymentLayout.setVisibility(View.GONE);
      repealLayout.setVisibility(View.GONE);

      resultText = (TextView) findViewById(R.id.tv_result);
      resultImage = (ImageView) findViewById(R.id.iv_image);

      if ((type == 10 || type == 11 || type == 12)) {
        resultImage.setImageResource(R.drawable.success);
      } else {
        resultImage.setImageResource(R.drawable.tick);
      }

      String amount = BaseApplication.tradeInfo.getTxamt();


      // Merchant name falls back from mchntnm to chnlusernm to the logged-in user's merchant name.
      // A null or whitespace-only value counts as missing.
      String mchntnm = BaseApplication.tradeInfo.getMchntnm();
      if (mchntnm == null || mchntnm.trim().equals("")) {
        mchntnm = BaseApplication.tradeInfo.getChnlusernm();
        if (mchntnm == null || mchntnm.trim().equals("")) {
          mchntnm = BaseApplication.instance.userInfo.getMerchantName();
        }
      }

      ((TextView) findViewById(R.id.tv_merchant)).setText(getString(
          R.string.result_merchant_name, mchntnm));

      // Other types keep the result and amount texts from the layout.
      if (type == 1 || (type == 10 || type == 11 || type == 12)
          || type == 14) {
        resultText.setText(getString(R.string.deal_result,
            getString(R.string.deal_success)));

        ((TextView) findViewById(R.id.tv_amount)).setText(getString(
            R.string.result_deal_amount, CommonUtils.centsToYuan(amount)));
      } else if (type == 6) {
        resultText.setText(getString(R.string.repeal_result,
            getString(R.string.deal_success)));

        ((TextView) findViewById(R.id.tv_amount)).setText(getString(
            R.string.result_repeal_amount, CommonUtils.centsToYuan(amount)));
      }

      // Both result sections start hidden above, and this switch shows at most one of them and
      // wires its button.
      switch (type) {
        case 1:
          paymentLayout.setVisibility(View.VISIBLE);
          ((Button) findViewById(R.id.btn_payment_one)).setOnClickListener(this);
          ((Button) findViewById(R.id.btn_payment_one)).setText(getResources()
              .getString(R.string.ok));

          // A member swipe turns the button into "back" and keeps the receipt section hidden; a
          // plain payment shows the receipt button and its divider.
          if (BaseApplication.tradeInfo != null
              && BaseApplication.tradeInfo.isMemberSwip()) {
            ((Button) findViewById(R.id.btn_payment_one)).setText(getResources()
                .getString(R.string.back));
          } else {
            findViewById(R.id.send_receipt_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.split_view).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.btn_send_receipt)).setOnClickListener(this);
          }
          break;

        case 10:
        case 11:
        case 12:
          paymentLayout.setVisibility(View.VISIBLE);
          ((Button) findViewById(R.id.btn_payment_one)).setOnClickListener(this);
          ((Button) findViewById(R.id.btn_payment_one)).setText(getString(R.string.back));
          break;

        case 6:
          repealLayout.setVisibility(View.VISIBLE);
          ((Button) findViewById(R.id.btn_repeal_one)).setOnClickListener(this);
          break;

        case 14:
          paymentLayout.setVisibility(View.VISIBLE);
          ((Button) findViewById(R.id.btn_payment_one)).setOnClickListener(this);
          ((Button) findViewById(R.id.btn_payment_one)).setText(getString(R.string.client_recharge_card));
          break;

        default:
          break;
      }

      // Must follow the layout choice, since it looks up views in the current content view.
      loadQrCode();

      if (type == 1) {
        prefs = getSharedPreferences("qianfang.register",
            MODE_PRIVATE);
      }

      // Member swipes report the trade to the member-card service. Every value is sent as a
      // string, with amount 0 when txamt is null.
      if (BaseApplication.tradeInfo.isMemberSwip()) {

        String customer_id = "";
        if (BaseApplication.tradeInfo != null) {
          customer_id = BaseApplication.tradeInfo.getCustomId();
        }

        int method = 0;
        if (BaseApplication.tradeInfo != null) {
          method = BaseApplication.tradeInfo.getTradeMethod();
        }

        String trade_time = "";
        if (BaseApplication.tradeInfo != null) {
          trade_time = BaseApplication.tradeInfo.getTxdtm();
        }

        String syssn = "";
        if (BaseApplication.tradeInfo != null) {
          syssn = BaseApplication.tradeInfo.getSyssn();
        }

        int amountValue = 0;
        String amountStr = BaseApplication.tradeInfo.getTxamt();
        if (amountStr != null) {
          amountValue = Integer.parseInt(amountStr);
        }

        Logger.logWarn("customer_id:" + customer_id);
        Logger.logWarn("syssn:" + syssn);
        Logger.logWarn("amount:" + amountValue);
        Logger.logWarn("method:" + method);
        Logger.logWarn("trade_time:" + trade_time);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("customer_id", customer_id);
        params.put("syssn", syssn);
        params.put("amount", String.valueOf(amountValue));
        params.put("method", String.valueOf(method));
        params.put("trade_time", trade_time);

        // The same CardBalanceApi object serves as both the success and the error listener, and it
        // reports to tradeHandler.
        CardBalanceApi balanceApi = new CardBalanceApi(tradeHandler);
        // 1 = POST
        ParamsRequest request = new ParamsRequest(1, params,
            "https://api.payments.example/membercard/v2/trade/add",
            balanceApi, balanceApi);
        readerManager.addRequest(request);

        AnalyticsHelper.onEvent(this, "MEMBER_TRADE_CARD_SUCCESS");

        Logger.logWarn("contactString:" + contactString);

        // The receipt request is only queued for a non-empty contact. Any exception while building
        // it is dropped and does not affect the rest of onCreate.
        if (contactString != null && !contactString.equals("")) {
          try {
            Map<String, Object> params2 = new HashMap<String, Object>();
            params2.put("syssn", BaseApplication.tradeInfo.getSyssn());
            params2.put("contact", contactString);
            SendReceiptApi api = new SendReceiptApi(receiptHandler);

            ParamsRequest req = new ParamsRequest(1, params2,
                "https://api.payments.example/trade/v1/sendreceipt", api, api);
            readerManager.addRequest(req);
          } catch (Exception e) {

          }
        }


      }

      // The certificate preview opens for types 1 and 14 when the card type is null, empty, "02"
      // or "03" and the amount is strictly above creditUploadCertificateAmount. With a threshold
      // of 50000, txamt "50001" opens it and "50000" does not.
      if ((type == 1 || type == 14)
          && BaseApplication.tradeInfo != null
          && BaseApplication.tradeInfo.getTxamt() != null) {

        String cardTypeString = BaseApplication.tradeInfo.getCardTp();

        boolean ok = (cardTypeString == null
            || cardTypeString.equals("")
            || cardTypeString.equals("02") || cardTypeString.equals("03"));

        if (ok && (Long.parseLong(BaseApplication.tradeInfo.getTxamt())) > BaseApplication.creditUploadCertificateAmount) {
          Intent it = new Intent(this,
              CertificatePreviewActivity.class);
          startActivity(it);
        }
      }
    }

    try {
      // For IC payments of type 1, sends the elapsed time since ReaderHolder.icTradeStartTime in
      // milliseconds. If formatting fails, the event goes out without the "second" entry.
      if (type == 1) {
        if (BaseApplication.tradeInfo != null && BaseApplication.tradeInfo.isIcPayment()) {
          AnalyticsHelper.onEvent(this, "IC_TRADE_SUCCESS");
          Logger.logWarn("MobclickAgentT---IC_TRADE_SUCCESS");

          // 获取付款成功的当前时间，减去其实时间，计算使用时长
          ReaderHolder.icTradeDuration = System.currentTimeMillis() - ReaderHolder.icTradeStartTime;

          HashMap<String, String> icTradeTime = new HashMap<String, String>();

          String secondValue = null;
          try {
            secondValue = CommonUtils.formatAmountString(ReaderHolder.icTradeDuration + "");
          } catch (Exception e) {
            e.printStackTrace();
          }

          if (secondValue != null) {
            Logger.logWarn("secondValue:" + secondValue);
            icTradeTime.put("second", secondValue);
          }

          AnalyticsHelper.onEventWithMap(this,
              "IC_TRADE_SUCCESS_TIME", icTradeTime);

          // 清理时间戳
          ReaderHolder.icTradeDuration = 0;
          ReaderHolder.icTradeStartTime = 0;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // remove local saved trade info
    if (type == 1 || type == 14) {
      BaseApplication.sessionStore.putValue("current_tradeinfo", "");
    }

    AnalyticsHelper.onEventAsync(this, "SUCCESS_TRADE_ACTIVITY");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Later screens reading BaseApplication.tradeInfo see null once this screen is gone.
    BaseApplication.tradeInfo = null;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key is not passed to super, so default back handling never starts and the screen is
    // left through its buttons.
    return (keyCode == KeyEvent.KEYCODE_BACK) ? false : super.onKeyDown(
        keyCode, event);
  }

  @Override
  protected void onStop() {
    // Disconnecting the reader is queued on a background executor, so onStop does not wait for it.
    if (ReaderHolder.reader != null) {
      AsyncExecutor.submit2(new SuccessResultDisconnectRunnable(this));
    }

    super.onStop();
  }
}
