package net.cyrabex.king.android.base;

import android.os.Bundle;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.function.clientmanager.ClientData;

/**
 * Application-wide mutable state and default share texts.
 */
public final class AppGlobals {

    /**
     * All fields are static and shared by every screen, so a value set in one place stays visible
     * everywhere until something resets it.
     */
    public static boolean isPrinterReady = false;

    public static boolean headImageUploaded = false;

    public static boolean backgroundImageUploaded = false;

    public static boolean isOfflineMode = false;

    public static boolean isCardSwiped = false;

    /**
     * Fields with no initializer start as false, 0 or null. The counters and selections below
     * start as "0" or an empty string instead.
     */
    public static boolean hasNewMessage;

    public static String currentUserName;

    public static String currentMobile;

    public static String deviceSerial;

    public static Bundle savedBundle = null;

    public static int resultCode;

    public static int stepIndex;

    public static int screenWidth;

    public static int screenHeight;

    public static boolean isDeviceConnected;

    public static int tradeType;

    // 当前交易数据
    public static TradeInfo currentTradeInfo;

    public static boolean isUpdateChecked;

    public static boolean isFirstLaunch;

    public static int swipeMode;

    public static boolean isSignedIn;

    public static boolean isMerchantVerified;

    public static boolean isShopOpened;

    public static ClientData currentClient;

    public static boolean needRefreshTradeList;

    /**
     * Client book flags: a group SMS was sent, a template was added, a member's card or trades
     * changed (set too when a card is read for a member-card recharge, trade type 14; the member
     * detail then reloads), the home grid shows the member card entry.
     */
    public static boolean isLocked;

    public static boolean isMerchantRegistered;

    public static boolean isTradeRunning;

    public static boolean isReaderConnected;

    public static String shareText = "\u6211\u5728\u7528ExampleQPOS\u5237\u5361\u5668\u6536\u6b3e\uff0c\u79fb\u52a8\u4e92\u8054\u7f51\u65f6\u4ee3\u7684\u5237\u5361\u5229\u5668\uff0c\u901f\u6765\u56f4\u89c2\uff01\uff01\uff01";

    public static String shareUrl = "http://m.vendor.example/intro/";

    public static String shareTitle = "QPOS\uff0c\u6211\u7684\u6536\u6b3e\u5c0f\u4f19\u4f34";

    public static String shareImageUrl = "http://www.vendor.example/wp-content/uploads/2013/04/pic2.png";

    public static String shopPageUrl = "http://shop.vendor.example/merchant/";

    public static String shopShareText = "\u5404\u4f4d\u4eb2\uff0c\u8fd9\u662f\u6211\u7684\u5e97\u94fa\u540d\u7247\uff0c\u5feb\u6765\u770b\u770b\u840c\u4e0d\u840c\uff0c\u987a\u4fbf\u5e2e\u6211\u7559\u4e0b\u597d\u8bc4\u54e6\uff5e  \u7231\u4f60\u4eec\uff5e";

    public static String shopShareDescription = "\u5f88\u70ab\u9177\u3001\u53c8\u840c\u840c\u54d2\uff0c\u6c42\u56f4\u89c2\u54e6\uff0c\u611f\u8c22\u5404\u4f4d\u4eb2\u7684\u652f\u6301\uff5e";

    /**
     * These hold resource ids resolved from R when the class loads, not drawable objects.
     */
    public static int shareIconRes = R.drawable.icon1;

    public static int shareIconCornerRes = R.drawable.icon1_corner;

    public static String serviceHotline = "4000000000";

    public static String deviceNamePrefix = "QPOS-qf";

    public static boolean isShopInfoChanged = false;

    public static boolean isCouponChanged = false;

    /**
     * Today and month totals are kept as text starting at "0", so readers never see null before
     * the first update.
     */
    public static String todayAmount = "0";

    public static String todayCount = "0";

    public static String monthAmount = "0";

    public static String monthCount = "0";

    public static String currentShopId = "";

    public static String selectedCity = "";

    public static String selectedProvince = "";

    /**
     * Both the page size and the current page start at 1.
     */
    public static int defaultPageSize = 1;

    public static String selectedBankName = "";

    public static int currentPage = 1;

    public static String selectedBankBranch = "";

    /**
     * Order payment for another app (trade cloud): the card trade goes out as an order payment
     * and its result goes back to the caller.
     */
    public static boolean isSignatureRequired;

    /** Server init's "alipay" switch; 1 lets the Alipay and card tiles light up. */
    public static int roundingMode = 1;

    /**
     * Fees of the account as the merchant tab last read them (risk_settleinfo): creditmaxfee,
     * maxfee, creditratio, feeratio, alipayratio, wxpayratio and month_rent_fee, in that order.
     */
    public static String defaultAmount;

    public static String defaultFee;

    public static String defaultRate;

    public static String defaultLimit;

    public static String pendingNote;

    public static String pendingOrderId;

    public static String pendingCardNo;

    /** Pre-authorisation requests: 1 while one may still be sent, 2 once sent. */
    public static int retryCount;

    /** Phone top-up query: 1 while the card was read for a top-up (trade type 13), 2 once queried. */
    public static int pageIndex;

    /** Amount and order number of the order another app asked to be paid (trade cloud). */
    public static String shareTitleText;

    public static String shareContentText;

    /**
     * Set when a card is read for a pre-authorisation (trade types 10 to 12); the list then reloads.
     */
    public static boolean isDebugMode;

}
