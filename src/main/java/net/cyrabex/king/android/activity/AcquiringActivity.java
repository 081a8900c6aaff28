/*
 * Amount-entry screen for taking a payment: a custom keypad builds a yuan.jiao-fen amount, and
 * tapping one of three payment tiles picks the method and starts the matching flow. Digit, point
 * and delete handlers drive a small state machine over yuanDigits, jiaoDigit, fenDigit, inputStage
 * and inputPosition. saveAmountState mirrors that state into BaseApplication statics, and onResume
 * either reads it back or zeroes it. A tile click sets payType and, when the network is up, asks
 * the parent QfMainActivity to run message 5 on AcquiringHandler, which converts the digits to
 * cents and branches to card swipe, QR or scan flows, or to a blocking dialog. Dialogs are built
 * by id in onCreateDialog, and an optional auto-scrolling banner sits above the keypad.
 */
package net.cyrabex.king.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dspread.xpos.QPOSService;
import com.dtr.zxing.activity.CaptureActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.adapter.BannerPagerAdapter;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ShakeAnimations;
import net.cyrabex.king.android.base.WeakHandler;
import net.cyrabex.king.android.beans.BannerHead;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.function.alipay.AlipayQrcodeActivity;
import net.cyrabex.king.android.function.wechatpay.WeChatQrcodeActivity;
import net.cyrabex.king.android.register.activity.PreviewActivity;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.DelayedExecutor;
import net.cyrabex.king.android.util.FileLog;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;
import net.cyrabex.king.android.view.AutoScrollViewPager;

/**
 * requestCollection casts getParent() to QfMainActivity, so this activity needs that parent to
 * start a collection. It stays registered as an observer of QfMainActivity from onCreate to
 * onDestroy.
 */
public class AcquiringActivity extends BaseActivity implements Observer {
    /**
     * Receives message 11 from onCreate, message 5 through the parent's runAsync, and message 8
     * from each delete.
     */
    AcquiringHandler handler;
    /**
     * True while the delete button is held; the repeat-delete loop stops once ACTION_UP or
     * ACTION_CANCEL clears it.
     */
    boolean needsRefresh;
    /**
     * Assigned only in handler message 5 and read again by the dialog 20 button, so that dialog
     * swipes the amount from the last collection attempt.
     */
    int amountInCents;
    /**
     * The amount's parts as digit strings: yuanDigits has no leading zero and at most six digits,
     * jiao and fen one digit each, so the largest amount is 999999.99, that is 99,999,999 cents,
     * well inside int range.
     */
    String yuanDigits = "0", jiaoDigit = "0", fenDigit = "0", displayAmount = "";
    /**
     * Which part the next digit fills: 1 yuan, 2 jiao (set by the point key), 3 fen, and 0 when
     * the amount is complete, where appendDigit ignores digits.
     */
    int inputStage = 1;
    /**
     * Which part the next delete clears: 3 fen, 2 jiao, 1 yuan, and 0 when yuan has at most one
     * digit left, so the next delete resets it to "0".
     */
    int inputPosition = 1;
    /**
     * One of "alipay", "wechat" or "swipe", set by a tile click; any value other than the first
     * two is handled as a card swipe in message 5.
     */
    String payType = "swipe";
    private TextView wechatTitleView;
    private TextView swingCardTitleView;
    protected SharedPreferences registerPrefs;
    LinearLayout keyboardLayout, amountLayout;
    TextView amountText;
    private TextView digitButton1, digitButton2, digitButton3, digitButton4, digitButton5, digitButton6, digitButton7,
            digitButton8, digitButton9, digitButton0, pointButton;
    private ImageButton deleteButton;
    private LinearLayout alipayLayout, wechatLayout, swingCardLayout;
    private ImageView alipayIcon, swingCardIcon;
    private TextView alipayActivityText, alipayTitleView, wechatActivityText;
    private View bannerLayout;
    private AutoScrollViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;
    private Resources resources;
    /**
     * Set in onDestroy so messages still queued on the handler stop touching views of a finished
     * activity.
     */
    private boolean destroyed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_qfpos);
        handler = new AcquiringHandler(this);
        QfMainActivity.addActivityObserver(this);
        resources = getResources();
        keyboardLayout = (LinearLayout) findViewById(R.id.main_keyboard_layout);
        // The italic font goes on every keypad key, the regular one on the amount display.
        Typeface robotoItalic = Typeface.createFromAsset(getAssets(), "Roboto_LightItalic.ttf");
        Typeface roboto = Typeface.createFromAsset(getAssets(), "Roboto_Regular.ttf");
        digitButton1 = (TextView) findViewById(R.id.btn1);
        digitButton1.setTypeface(robotoItalic);
        digitButton2 = (TextView) findViewById(R.id.btn2);
        digitButton2.setTypeface(robotoItalic);
        digitButton3 = (TextView) findViewById(R.id.btn3);
        digitButton3.setTypeface(robotoItalic);
        digitButton4 = (TextView) findViewById(R.id.btn4);
        digitButton4.setTypeface(robotoItalic);
        digitButton5 = (TextView) findViewById(R.id.btn5);
        digitButton5.setTypeface(robotoItalic);
        digitButton6 = (TextView) findViewById(R.id.btn6);
        digitButton6.setTypeface(robotoItalic);
        digitButton7 = (TextView) findViewById(R.id.btn7);
        digitButton7.setTypeface(robotoItalic);
        digitButton8 = (TextView) findViewById(R.id.btn8);
        digitButton8.setTypeface(robotoItalic);
        digitButton9 = (TextView) findViewById(R.id.btn9);
        digitButton9.setTypeface(robotoItalic);
        digitButton0 = (TextView) findViewById(R.id.btn0);
        digitButton0.setTypeface(robotoItalic);
        amountLayout = (LinearLayout) findViewById(R.id.linear_amount);
        alipayIcon = (ImageView) findViewById(R.id.alipay_iv);
        swingCardIcon = (ImageView) findViewById(R.id.swing_card_iv);
        alipayActivityText = (TextView) findViewById(R.id.alipay_activity_tv);
        wechatActivityText = (TextView) findViewById(R.id.wechat_activity_tv);
        // Initial label texts come from AppGlobals; refreshButtonStates later hides either label
        // whose text is empty.
        alipayActivityText.setText(AppGlobals.currentShopId);
        wechatActivityText.setText(AppGlobals.selectedCity);
        alipayTitleView = (TextView) findViewById(R.id.alipay_title_tv);
        wechatTitleView = (TextView) findViewById(R.id.wechat_title_tv);
        swingCardTitleView = (TextView) findViewById(R.id.swing_card_tv);
        pointButton = (TextView) findViewById(R.id.btnPoint);
        pointButton.setTypeface(robotoItalic);
        deleteButton = (ImageButton) findViewById(R.id.btnDel);
        alipayLayout = (LinearLayout) findViewById(R.id.alipay_ll);
        wechatLayout = (LinearLayout) findViewById(R.id.wechat_ll);
        swingCardLayout = (LinearLayout) findViewById(R.id.swing_card_ll);
        amountText = (TextView) findViewById(R.id.numTV);
        amountText.setTypeface(roboto);
        digitButton1.setOnClickListener(createDigitListener("1"));
        digitButton2.setOnClickListener(createDigitListener("2"));
        digitButton3.setOnClickListener(createDigitListener("3"));
        digitButton4.setOnClickListener(createDigitListener("4"));
        digitButton5.setOnClickListener(createDigitListener("5"));
        digitButton6.setOnClickListener(createDigitListener("6"));
        digitButton7.setOnClickListener(createDigitListener("7"));
        digitButton8.setOnClickListener(createDigitListener("8"));
        digitButton9.setOnClickListener(createDigitListener("9"));
        digitButton0.setOnClickListener(createDigitListener("0"));
        pointButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The point key only moves to stage 2 and saves; the display keeps its current
                // ".xx" until the next digit, which then overwrites jiao, even after a complete
                // amount.
                vibrate();
                inputStage = 2;
                saveAmountState();
            }
        });
        // A touch listener rather than a click lets delete act on press and repeat while held;
        // returning false leaves the event to the button's default handling.
        deleteButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    vibrate();
                    // The first delete happens at once on ACTION_DOWN; needsRefresh must be set
                    // before scheduleRepeatDelete, which does nothing while the flag is false.
                    deleteDigit();
                    needsRefresh = true;
                    scheduleRepeatDelete();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    needsRefresh = false;
                    break;
                }
                return false;
            }
        });
        alipayLayout.setOnClickListener(layoutClickListener);
        wechatLayout.setOnClickListener(layoutClickListener);
        swingCardLayout.setOnClickListener(layoutClickListener);
        bannerLayout = findViewById(R.id.ll_banner_layout);
        // A null list means no usable cached banners, and the whole banner area is hidden.
        ArrayList<BannerHead> bannerHeads = loadBannerList();
        if (bannerHeads == null) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            bannerPager = (AutoScrollViewPager) findViewById(R.id.viewpager);
            CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
            bannerAdapter = new BannerPagerAdapter(AcquiringActivity.this, bannerHeads);
            bannerAdapter.setOnBannerClickListener(new BannerPagerAdapter.OnBannerClickListener() {
                @Override
                public void onBannerClick(BannerHead b) {
                    // A banner tap opens its link in the in-app web activity with the banner
                    // title.
                    openWebPage(b.getTitle(), b.getLink());
                }
            });
            bannerPager.setAdapter(bannerAdapter);
            // The scroller is initialised before auto-scroll starts; onPause stops and onResume
            // restarts scrolling.
            bannerPager.initScroller();
            bannerPager.startAutoScroll();
            mIndicator.setViewPager(bannerPager);
            bannerLayout.setVisibility(View.VISIBLE);
            // The page indicator is shown only when there are at least two banners to page
            // through.
            if (bannerHeads.size() <= 1) 
                mIndicator.setVisibility(View.GONE);
            else 
                mIndicator.setVisibility(View.VISIBLE);
        }

        int[] screenSize = CommonUtils.getScreenSize(AcquiringActivity.this);
        int statusHeight = CommonUtils.getStatusBarHeight(AcquiringActivity.this);
        // Screens shorter than 800 px never show the banner, even with banners loaded, which also
        // moves the keyboard sizing to one of the branches without a banner.
        if (screenSize[1] < 800) 
            bannerLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keyboardLayout.getLayoutParams();
        // With a banner, the keypad takes 0.714 of the height left after status bar, title bar and
        // banner; e.g. a 1920 px screen, 60 px status bar and 400 px banner plus title bar gives
        // (1920 - 60 - 400) * 0.714 = 1042 px.
        if (bannerLayout.getVisibility() == View.VISIBLE) {
            int bannerTopbarHeight = resources.getDimensionPixelOffset(R.dimen.main_banner_height) + resources.getDimensionPixelOffset(R.dimen.main_title_bar_height);
            params.height = (int) ((screenSize[1] - statusHeight - bannerTopbarHeight) * 0.714f);
            params.width = screenSize[0];
        } else if ((double) screenSize[0] / (double) screenSize[1] > 0.7) {
            params.height = (int) ((screenSize[1] - statusHeight - resources.getDimensionPixelOffset(R.dimen.main_title_bar_height)) * 0.714f);
            params.width = screenSize[0];
        } else {
            params.width = screenSize[0];
            params.height = screenSize[0];
        }
        // The registration prompt goes through the handler as message 11 rather than being shown
        // directly from onCreate.
        if (!BaseApplication.registrationChecked) 
            handler.sendEmptyMessage(11);
        // registerPrefs is read in onResume for the guide counters, so it must be assigned here,
        // before the first onResume.
        registerPrefs = getSharedPreferences("qianfang.register", Context.MODE_PRIVATE);
        FileLog.writeUserRecord(this);
    }

    /**
     * Parses the list cached under BannerListCache in the session preferences; an empty cache, a
     * parse exception, a null result or an empty list all return null, which onCreate treats as no
     * banner.
     */
    private static ArrayList<BannerHead> loadBannerList() {
        ArrayList<BannerHead> bannerHeads = null;
        String bannerString = BaseApplication.sessionStore.preferences.getString("BannerListCache", "");
        if (!TextUtils.isEmpty(bannerString)) 
            try {
                bannerHeads = CommonUtils.parseBannerHeads(bannerString);
                if (bannerHeads == null || bannerHeads.size() <= 0) 
                    bannerHeads = null;
            } catch (Exception e) {
                e.printStackTrace();
                bannerHeads = null;
            }
        return bannerHeads;
    }

    /**
     * Each key gets its own listener capturing its digit string, so all ten keys share
     * appendDigit.
     */
    private View.OnClickListener createDigitListener(final String digit) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                appendDigit(digit);
            }
        };
    }

    /**
     * Applies one digit by inputStage, then rebuilds displayAmount as yuan.jiaofen, shows it,
     * saves state and restyles the tiles. Typing 1, 2, point, 5, 0 gives yuan "12" (stage 1), jiao
     * "5" (stage 3), fen "0" (stage 0), shown as 12.50.
     */
    private void appendDigit(String digit) {
        switch (inputStage) {
        case 1:
            // A lone "0" is replaced, not extended, so typing 0 then 7 gives "7" rather than "07";
            // this branch leaves inputPosition unchanged.
            if (yuanDigits.equalsIgnoreCase("0")) {
                yuanDigits = digit;
                break;
            }
            // Digits past the sixth yuan digit are dropped without notice, which keeps the cents
            // total within int range.
            if (yuanDigits.length() < 6) {
                yuanDigits += digit;
            }
            inputPosition = 1;
            break;
        case 2:
            jiaoDigit = digit;
            inputPosition = 2;
            inputStage = 3;
            break;
        case 3:
            fenDigit = digit;
            // Entering fen 0 while yuan and jiao are also 0 keeps stage 3, so an all-zero amount
            // stays editable instead of being marked complete.
            if (digit.equals("0") && yuanDigits.equals("0") && jiaoDigit.equals("0")) {
                inputPosition = 3;
                break;
            }
            // Stage 0 falls to the default case, so later digits are ignored until a delete or the
            // point key changes inputStage.
            inputStage = 0;
            inputPosition = 3;
            break;
        default:
            break;
        }
        displayAmount = yuanDigits + "." + jiaoDigit + fenDigit;
        amountText.setText(displayAmount);
        saveAmountState();
        refreshButtonStates();
    }

    /**
     * Clears one part by inputPosition and steps back, so repeated deletes walk fen, jiao, then
     * yuan right to left. From 12.50 at position 3: fen to 0 (12.50), jiao to 0 (12.00), yuan to
     * "1" with position 0, then yuan to "0", giving 0.00.
     */
    private void deleteDigit() {
        switch (inputPosition) {
        case 0:
            yuanDigits = "0";
            inputPosition = 0;
            break;
        case 1:
            inputPosition = 1;
            // With two yuan digits, the trim leaves one, so position becomes 0 and the next delete
            // resets yuan to "0".
            if (yuanDigits.length() == 2) {
                inputPosition = 0;
            }
            if (yuanDigits.length() > 1) {
                yuanDigits = yuanDigits.substring(0, yuanDigits.length() - 1);
            } else {
                yuanDigits = "0";
                inputPosition = 0;
            }
            // Stage 1 means digits typed after a yuan delete append to yuan again, even if jiao
            // and fen still hold digits.
            inputStage = 1;
            break;
        case 2:
            Logger.logDebug("del jiao");
            jiaoDigit = "0";
            inputPosition = 1;
            // The stage matches the part just cleared, so the next digit rewrites exactly the
            // deleted digit.
            inputStage = 2;
            break;
        case 3:
            Logger.logDebug("del fen");
            fenDigit = "0";
            inputPosition = 2;
            inputStage = 3;
            break;
        default:
            break;
        }
        // State is saved before the redraw; the view update is posted as message 8 so the handler
        // sets the text and restyles the tiles, the same path the repeat-delete runnable takes.
        saveAmountState();
        displayAmount = yuanDigits.substring(0, yuanDigits.length()) + "." + jiaoDigit + fenDigit;
        handler.sendEmptyMessage(8);
    }

    // Keeps deleting while the delete button is held down
    private void scheduleRepeatDelete() {
        if (needsRefresh) {
            DelayedExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The flag is checked again when the runnable runs, because the finger may
                    // have lifted during the delay; each run schedules the next until needsRefresh
                    // is false.
                    if (needsRefresh) {
                        deleteDigit();
                        scheduleRepeatDelete();
                    }
                }
            });
        }
    }

    /**
     * Pattern {10, 30} with repeat index -1 waits 10 ms and vibrates 30 ms, once.
     */
    private void vibrate() {
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{10L, 30L}, -1);
    }

    /**
     * Opens the in-app web view with titleName and webURL extras; used by banner taps and by the
     * bind-card dialog.
     */
    private void openWebPage(String title, String url) {
        Intent intent = new Intent(AcquiringActivity.this, AppMainWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("titleName", title);
        bundle.putString("webURL", url);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Dialog 1 comes from the base class's onCreateDialog; otherwise the parent QfMainActivity
     * runs message 5 on this activity's handler, where the real dispatch happens.
     */
    private void requestCollection() {
        if (!CommonUtils.isNetworkAvailable(AcquiringActivity.this)) {
            showDialog(1);
        } else {
            ((QfMainActivity) getParent()).runAsync(handler, 5);
        }
    }

    /**
     * Any non-zero part gives the active look, an all-zero amount greys every tile. The active
     * look for the alipay and swipe tiles is applied only when AppGlobals.roundingMode is 1, and
     * for the wechat tile only when AppGlobals.defaultPageSize is 1; otherwise the earlier styling
     * stays.
     */
    final void refreshButtonStates() {
        if (!yuanDigits.equals("0") || !jiaoDigit.equals("0") || !fenDigit.equals("0")) {
            if (AppGlobals.roundingMode == 1) {
                alipayLayout.setBackgroundResource(R.drawable.selector_alipay_main);
                swingCardLayout.setBackgroundResource(R.drawable.selector_alipay_main);
                alipayIcon.setBackgroundResource(R.drawable.alipay_main);
                swingCardIcon.setBackgroundResource(R.drawable.main_swing_card);
                alipayActivityText.setTextColor(resources.getColor(R.color.text_red));
                alipayActivityText.setText(AppGlobals.currentShopId);
                alipayTitleView.setTextColor(resources.getColor(R.color.text_lightblack));
                swingCardTitleView.setTextColor(resources.getColor(R.color.text_lightblack));
            }
            if (AppGlobals.defaultPageSize == 1) {
                wechatLayout.setBackgroundResource(R.drawable.selector_wchat_main);
                wechatActivityText.setTextColor(resources.getColor(R.color.text_red));
                wechatActivityText.setText(AppGlobals.selectedCity);
            }
        } else {
            alipayLayout.setBackgroundResource(R.color.btn_enable);
            swingCardLayout.setBackgroundResource(R.color.btn_enable);
            alipayIcon.setBackgroundResource(R.drawable.alipay_main_gray);
            swingCardIcon.setBackgroundResource(R.drawable.main_swing_card_gray);
            alipayActivityText.setTextColor(resources.getColor(R.color.cyrabex_lightgray));
            alipayTitleView.setTextColor(resources.getColor(R.color.cyrabex_lightgray));
            swingCardTitleView.setTextColor(resources.getColor(R.color.cyrabex_lightgray));
            wechatLayout.setBackgroundResource(R.color.main_gray_press);
            wechatActivityText.setTextColor(resources.getColor(R.color.cyrabex_lightgray));
        }
        // Label visibility is decided last, from whatever text the labels hold after the branch
        // above.
        alipayActivityText.setVisibility(TextUtils.isEmpty(alipayActivityText.getText())? View.GONE: View.VISIBLE);
        wechatActivityText.setVisibility(!TextUtils.isEmpty(wechatActivityText.getText())? View.VISIBLE: View.GONE);
    }

    /**
     * Opens the reader screen and seeds BaseApplication.tradeInfo with the amount in cents and
     * type 1. mode is fixed to BLUETOOTH_2Mode, so connectPos runs only when the session's reader
     * mode is 1.
     */
    private void startCardReader(int txamt) {
        AnalyticsHelper.onEvent(this, "CLICK_SWIPE_COLLECTION_BUTTON");
        QfMainActivity mainDesk = BaseApplication.instance.qfMainActivity;
        QPOSService.CommunicationMode mode = QPOSService.CommunicationMode.BLUETOOTH_2Mode;
        if (mode == QPOSService.CommunicationMode.AUDIO || BaseApplication.sessionStore.getReaderMode() == 1 && mode == QPOSService.CommunicationMode.BLUETOOTH_2Mode) 
            mainDesk.connectPos(mode);
        // Clears the stored current_tradeinfo before the reader screen opens.
        BaseApplication.sessionStore.putValue("current_tradeinfo", "");
        Intent intent = new Intent();
        intent.setClass(AcquiringActivity.this, ReaderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("needIconTitle", true);
        intent.putExtras(bundle);
        startActivity(intent);
        BaseApplication.tradeInfo = new TradeInfo();
        BaseApplication.tradeInfo.setTxamt(txamt + "");
        BaseApplication.tradeInfo.setType(1);
    }

    /**
     * Amounts above BaseApplication.alipayScanQrMaxAmount get dialog 21 and no QR screen; the
     * network check comes only after the limit check. On success the amount goes through a fresh
     * BaseApplication.tradeInfo in cents, not through intent extras.
     */
    private void startAlipayQrcode(int amount) {
        AnalyticsHelper.onEvent(this, "CLICK_ALLIPAY_QR_BUTTON");
        if (amount != 0 && amount > BaseApplication.alipayScanQrMaxAmount) {
            AnalyticsHelper.onEvent(this, "CLICK_ALLIPAY_QR_OVERLIMIT");
            showDialog(21);
        } else if (!CommonUtils.isNetworkAvailable(this)) {
            showDialog(1);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, AlipayQrcodeActivity.class);
            startActivity(intent);
            BaseApplication.tradeInfo = null;
            BaseApplication.tradeInfo = new TradeInfo();
            BaseApplication.tradeInfo.setTxamt(String.valueOf(amount));
        }
    }

    /**
     * The wechat_pay_type preference, default 1, selects CaptureActivity, which also gets the
     * displayed text (e.g. "12.50") as the amt extra; any other value opens WeChatQrcodeActivity.
     * tradeInfo holds the cents either way and is set before the screen starts.
     */
    private void startWechatPay(int amount) {
        AnalyticsHelper.onEvent(getApplicationContext(), "CLICK_WXPAY_BUTTON");
        Logger.logDebug("weichat.amountInt : " + amount);
        if (!CommonUtils.isNetworkAvailable(this)) {
            showDialog(1);
        } else {
            BaseApplication.tradeInfo = new TradeInfo();
            BaseApplication.tradeInfo.setTxamt(String.valueOf(amount));
            Intent intent = new Intent();
            if (BaseApplication.sessionStore.preferences.getInt("wechat_pay_type", 1) == 1) {
                // 微信扫码
                intent.putExtra("amt", amountText.getText().toString());
                AnalyticsHelper.onEvent(getApplicationContext(), "SWITCH_WXPAY_MICROPAY");
                intent.setClass(this, CaptureActivity.class);
            } else {
                AnalyticsHelper.onEvent(getApplicationContext(), "SWITCH_WXPAY_QRCODE");
                intent.setClass(this, WeChatQrcodeActivity.class);
            }
            startActivity(intent);
        }
    }

    // Between 22:30 and 24:00 the first swipe of the day shows a peak-time reminder
    private void checkPeakTimeAndSwipe(int amount) {
        if (!CommonUtils.isNetworkAvailable(this)) {
            showDialog(1);
        } else {
            if (!BaseApplication.instance.userInfo.isTestAccount()) {
                Calendar c = CommonUtils.getOffsetCalendar();
                // Minutes since midnight from CommonUtils' offset calendar: 1350 is 22 * 60 + 30,
                // and the largest possible value is 23 * 60 + 59 = 1439, so the window runs to the
                // end of the day. Test accounts skip this check.
                int curTime = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
                if (curTime >= 1350 && curTime <= 1440) {
                    String day = BaseApplication.sessionStore.getRemindDay();
                    String curDay = CommonUtils.getCurrentDate();
                    // The reminder day is stored before the dialog opens, so later swipes that
                    // same day start the reader directly; dialog 20's button continues to the
                    // reader after the reminder.
                    if (day == null || day.equals("") || (curDay != null && !curDay.equals(day))) {
                        BaseApplication.sessionStore.putValue("remind_day", curDay);
                        showDialog(20);
                    } else 
                        startCardReader(amount);
                    return;
                }
            }
            startCardReader(amount);
        }
    }

    /**
     * Copies the five entry fields into BaseApplication statics; onResume reads them back, so the
     * amount is kept while the process lives, across recreation or a return from another screen.
     */
    final void saveAmountState() {
        BaseApplication.savedYuanDigits = yuanDigits;
        BaseApplication.savedJiaoDigit = jiaoDigit;
        BaseApplication.savedFenDigit = fenDigit;
        BaseApplication.savedInputStage = inputStage;
        BaseApplication.savedInputPosition = inputPosition;
    }

    @Override
    protected void onDestroy() {
        // destroyed is set first so any message handled from here on is dropped by
        // AcquiringHandler.
        destroyed = true;
        QfMainActivity.removeActivityObserver(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // bannerPager is null when no banner list was loaded, hence the check; onResume restarts
        // the scroll.
        super.onPause();
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
    }

    /**
     * A static nested class holds no implicit outer reference; the activity is passed into
     * onMessage instead and cast back there.
     */
    private static final class AcquiringHandler extends WeakHandler {

        public AcquiringHandler(AcquiringActivity activity) {
            super(activity);
        }

        @Override
        public void onMessage(Message msg, Object aActivity) {
            AcquiringActivity activity = (AcquiringActivity) aActivity;
            // Messages arriving after onDestroy are ignored.
            if (activity.destroyed) return;
            switch (msg.what) {
            case 4:
                ToastUtil.showShortToast(activity, activity.getString(R.string.snot_good_network));
                break;
            case 5:
                AnalyticsHelper.onEvent(activity, "CLICK_COLLECTION_BUTTON");
                // Cents from the digit strings, e.g. "12", "5", "0" gives 1200 + 50 + 0 = 1250;
                // the strings are never empty because delete and reset fall back to "0".
                activity.amountInCents = Integer.parseInt(activity.yuanDigits) * 100
                        + Integer.parseInt(activity.jiaoDigit) * 10 + Integer.parseInt(activity.fenDigit);
                // A zero amount shakes and focuses the amount row instead of starting any flow.
                if (activity.amountInCents == 0) {
                    activity.amountLayout.requestFocus();
                    ShakeAnimations.applyShake(activity, activity.amountLayout);
                } else {
                    int amount2 = activity.amountInCents;
                    if (activity.payType.equals("alipay")) {
                        // While BaseApplication.bankCheckDone is false, a merchant with a null or
                        // empty bank account gets the bind-card dialog 22 instead of the QR flow;
                        // once the flag is true the account is not checked.
                        if (BaseApplication.bankCheckDone == false) {
                            if ((BaseApplication.instance.userInfo.getBankAccount() == null) || (BaseApplication.instance.userInfo.getBankAccount()
                                    .equals(""))) {
                                Logger.logWarn("银行帐号信息：" + BaseApplication.instance.userInfo.getBankAccount());
                                AnalyticsHelper.onEvent(activity, "DIALOG_BIND_CARD");
                                activity.showDialog(22);
                            } else {
                                activity.startAlipayQrcode(amount2);
                            }
                        } else {
                            activity.startAlipayQrcode(amount2);
                        }
                    } else if (activity.payType.equals("wechat")) {
                        // Same bank-account gate as the alipay branch, ahead of the wechat flow.
                        if (BaseApplication.bankCheckDone == false) {
                            if ((BaseApplication.instance.userInfo.getBankAccount() == null) || (BaseApplication.instance.userInfo.getBankAccount()
                                    .equals(""))) {
                                Logger.logWarn("银行帐号信息：" + BaseApplication.instance.userInfo.getBankAccount());
                                AnalyticsHelper.onEvent(activity, "DIALOG_BIND_CARD");
                                activity.showDialog(22);
                            } else {
                                activity.startWechatPay(amount2);
                            }
                        } else {
                            activity.startWechatPay(amount2);
                        }
                    } else {
                        // Swipe path: a user code of "1" gets dialog 10 instead of the reader;
                        // everyone else goes through the peak-time check.
                        if ((BaseApplication.instance.userInfo.getUserCode() != null) && (BaseApplication.instance.userInfo.getUserCode()
                                .equals("1"))) {
                            AnalyticsHelper.onEvent(activity, "HAVE_NO_QPOS");
                            activity.showDialog(10);
                        } else {
                            activity.checkPeakTimeAndSwipe(amount2);
                        }
                    }
                }
                break;
            case 8:
                activity.amountText.setText(activity.displayAmount);
                activity.refreshButtonStates();
                break;
            case 11:
                // Sent from onCreate while registrationChecked is false: non-test accounts with a
                // user code other than "1" get dialog 9, and user code "1" gets dialog 10.
                if (!BaseApplication.instance.userInfo.isTestAccount() && !BaseApplication.instance.userInfo.getUserCode().equals("1")) 
                    activity.showDialog(9);
                Logger.logWarn("簡易注冊 ： " + BaseApplication.instance.userInfo.getUserCode().equals("1"));
                if (BaseApplication.instance.userInfo.getUserCode().equals("1")) {
                    AnalyticsHelper.onEvent(activity, "HAVE_NO_QPOS");
                    activity.showDialog(10);
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case 1:
            dialog = super.onCreateDialog(id);
            break;
        case 3:
            dialog = (new android.app.AlertDialog.Builder(this)).setMessage(R.string.no_bonded_device)
                    .setPositiveButton(R.string.gotit, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).create();
            break;
        case 22:
            // Bind-card prompt; the positive button opens the bank-info page in the in-app web
            // view, the negative cancels.
            dialog = (new android.app.AlertDialog.Builder(AcquiringActivity.this))
                    .setTitle(R.string.no_bund_bankcard_tip)
                    .setMessage(getString(R.string.remain_bund_bankcard))
                    .setPositiveButton(R.string.bund_bankcard,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    openWebPage("", "https://merchant.example/mobile/partials/bankinfosubmit");
                                }

                            })
                    .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .create();
            break;
        case 21:
            dialog = (new android.app.AlertDialog.Builder(AcquiringActivity.this))
                    .setTitle(R.string.tip)
                    .setMessage(getString(R.string.beyond_alipay_qrcode_limit))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }

                    })
                    .create();
            break;
        case 23:
            dialog = (new android.app.AlertDialog.Builder(AcquiringActivity.this))
                    .setTitle(R.string.tip)
                    .setMessage(getString(R.string.beyond_wechat_qrcode_limit))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }

                    })
                    .create();
            break;
        case 20:
            // Reminder from checkPeakTimeAndSwipe; its button dismisses and continues to the card
            // reader.
            dialog = (new android.app.AlertDialog.Builder(AcquiringActivity.this))
                    .setTitle(getString(R.string.important_tip))
                    .setMessage(getString(R.string.important_tip_message))
                    .setPositiveButton(getString(R.string.i_know_it),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    startCardReader(amountInCents);
                                }
                            })
                    .create();
            break;
        case 10:
            // Not cancelable by back; the positive button opens PreviewActivity, the negative
            // cancels.
            dialog = (new android.app.AlertDialog.Builder(AcquiringActivity.this))
                    .setTitle(R.string.easy_register_user_tip)
                    .setMessage(R.string.easy_register_user_reminder)
                    .setCancelable(false)
                    .setPositiveButton(R.string.easy_register_user, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent signupIntent = new Intent(AcquiringActivity.this, PreviewActivity.class);
                            startActivity(signupIntent);
                        }
                    })
                    .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .create();
            break;
        default:
            break;
        }
        return dialog;
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logWarn("AcquiringActivity--onResume--");
        // resetAmount zeroes the amount here and is cleared at once, so each request resets only
        // one resume.
        if (BaseApplication.resetAmount) {
            amountText.setText("0.00");
            yuanDigits = "0";
            jiaoDigit = "0";
            fenDigit = "0";
            inputStage = 1;
            inputPosition = 1;
            saveAmountState();
            BaseApplication.resetAmount = false;
        } else {
            // Otherwise the amount comes back from the values saveAmountState last stored.
            yuanDigits = BaseApplication.savedYuanDigits;
            jiaoDigit = BaseApplication.savedJiaoDigit;
            fenDigit = BaseApplication.savedFenDigit;
            inputStage = BaseApplication.savedInputStage;
            inputPosition = BaseApplication.savedInputPosition;
            amountText.setText(yuanDigits + "." + jiaoDigit + fenDigit);
        }
        refreshButtonStates();
        // A guide screen opens when TRADE_SUCCESS_COUNT is exactly 1, 2 or 3 and the matching
        // HAVE_READ flag is false; this class never sets those flags, so the check repeats on
        // every resume until they change.
        if (!CommonUtils.readBoolean(registerPrefs, "HAVE_READ_GUID_TRADELIST") && CommonUtils.readInt(
                registerPrefs, "TRADE_SUCCESS_COUNT") == 1) 
            startActivity(new Intent(AcquiringActivity.this, FuctionBootStrapTradelist.class));
        if (!CommonUtils.readBoolean(registerPrefs, "HAVE_READ_GUID_MARCHANT") && CommonUtils.readInt(
                registerPrefs, "TRADE_SUCCESS_COUNT") == 2) 
            startActivity(new Intent(AcquiringActivity.this, FuctionBootStrapMarchant.class));
        if (!CommonUtils.readBoolean(registerPrefs, "HAVE_READ_GUID_APPS") && CommonUtils.readInt(
                registerPrefs, "TRADE_SUCCESS_COUNT") == 3) 
            startActivity(new Intent(AcquiringActivity.this, FuctionBootStrapApps.class));
        if (bannerPager != null) 
            bannerPager.startAutoScroll();
    }

    /**
     * An instance field initializer runs at construction, so the listener exists before onCreate
     * attaches it to the three tiles. Clicks on other ids keep the previous payType and still call
     * requestCollection.
     */
    private View.OnClickListener layoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.alipay_ll:
                payType = "alipay";
                break;
            case R.id.wechat_ll:
                payType = "wechat";
                break;
            case R.id.swing_card_ll:
                payType = "swipe";
                break;
            }
            requestCollection();
        }
    };
}
