/*
 * Publishes the single Application object through the static instance in onCreate, and keeps
 * app-wide settings, session data, trade flags and screen lists in fields that other classes read
 * and write directly. Network and file work goes to AsyncExecutor as tasks that are handed this
 * application. parseJsonToCache fills the error-code map that getCacheValue reads, and
 * readAssetText supplies asset text, falling back to an empty JSON object. Screen cleanup goes
 * through finishActivities, which filters runningActivities by simple class name while sparing the
 * main screen. The upgrade path runs showUpdateDialog, then startApkDownload, then
 * ApkDownloadTask.
 */
package net.cyrabex.king.android.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mechat.mechatlibrary.MCClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.QfMainActivity;
import net.cyrabex.king.android.beans.InitResult;
import net.cyrabex.king.android.beans.MerchantConfig;
import net.cyrabex.king.android.beans.Notify;
import net.cyrabex.king.android.beans.PaymentMethod;
import net.cyrabex.king.android.beans.QfLogModel;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.beans.TradeResult;
import net.cyrabex.king.android.beans.TransactionResult;
import net.cyrabex.king.android.beans.UserInfo;
import net.cyrabex.king.android.db.NotifyDao;
import net.cyrabex.king.android.network.AppPreferences;
import net.cyrabex.king.android.network.HttpHelper;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.DownloadListener;
import net.cyrabex.king.android.util.InitCallback;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.MapCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用全局状态：会话、当前交易、服务器地址、各流程的参数，以及运行中的界面列表。
 */
public class BaseApplication extends Application {

    /**
     * Assigned first thing in onCreate, so it is null until the platform has created the
     * application; static code such as decryptAndStoreToken, and request classes such as
     * VerifyCodeRequest, reach instance fields through it.
     */
    public static BaseApplication instance;
    /** 偏好设置（账号、终端、读卡器、启动页等） */
    public static AppPreferences sessionStore;

    // 服务器地址
    public static String apiBaseUrl = "https://api.merchant.example/v2";
    public static String apiUrl;
    public static String apiMode;
    public static String serverIp;
    public static String serverDomain;
    /**
     * resetApiConfig sets this back to true together with apiBaseUrl.
     */
    public static boolean useDomain = true;
    public static boolean useTestCdn;
    public static String appChannel;
    public static String appName = "merchant";
    /**
     * Ends with a slash so callers can append relative paths directly; VerifyCodeRequest builds
     * its URL as this value plus util/v1/checkcode.
     */
    public String openApiBaseUrl = "https://openapi.example/";
    public String registerUrl = "https://openapi.example/merchant/v1/signup";
    public String sendMobileCodeUrl = "https://openapi.example/util/v1/sendcode";

    // 初始化结果和更新
    public static InitResult initResult;
    public static String updateUrl;
    public static String news;
    public static Notify notify;
    public static int EXC_RETRY_SUM;
    public static int RETCONNTIME;
    public static int RETRRESEND_SUM;
    public static int LOCALTRAN_TIME_OUT;
    public static int REMOTETRAN_TIME_OUT;
    public static int disableFallback;
    public static int personalSupportMode;
    public static int alipayScanQrMaxAmount = 10000;
    public static int wechatScanQrMaxAmount = 10000;
    public static int creditUploadCertificateAmount = 2000000;
    public static String creditSwitch = "1";
    public static String transferCardSwitch = "1";
    public static String toCardSupportBank;
    public static String amountMin = "0";
    public static String amountMax = "0";
    public static String amtPerCredit;
    public static String amtPerDebit;
    public static String monthAmtCredit;
    public static String monthAmtCreditCopy;
    public static String monthCreditRemainAmt;
    /** 扇形图（ShanxingView）的部分和总额 */
    public static String partValue;
    public static String totalValue;
    public static String trsFeeRate = "0";
    public static String trsMinFee = "0";
    public static String trsMaxFee = "0";
    /** 刷卡器（QPOS）数据加密的密钥；本项目的服务器不下发，为空 */
    public static String desKeySeed;
    public static ArrayList<MerchantConfig> merchantConfigs;
    public static ArrayList<PaymentMethod> paymentMethods;

    // 会话
    public UserInfo userInfo = new UserInfo();
    public String userToken;
    /** 推送通知的编号，每条通知加一 */
    public int notifyId;
    /** 终端密钥的明文（十六进制），由 decryptAndStoreToken 存入 */
    public String terminalKey;
    public long lastLoginTime;
    public boolean onlineApi = true;
    /**
     * Eight bytes, the key length DES requires; decryptAndStoreToken uses this array as its key,
     * so it must be filled before a terminal key is decrypted.
     */
    public static byte[] sessionKey = new byte[8];
    public byte[] pendingKey;
    public static String sessionToken;
    public static String accessToken;
    public static String baiduUserId;
    public static String baiduChannelId;
    public static String joinTime;
    public static boolean loginRequired;
    public static String terminalIds;
    public static String[] terminalIdArray;
    public static String[] cachedArray;
    public static String locationString;
    public static long locationTime;
    public static long startupTime;
    public static long startTime;

    // 当前交易
    public static TradeInfo tradeInfo;
    /**
     * resetGlobalState leaves these two untouched, so unlike tradeInfo and refundTradeInfo they
     * keep their object after a reset.
     */
    public static TradeInfo reversalTradeInfo = new TradeInfo();
    public static TradeInfo refundTradeInfo;
    public static TradeInfo originalTradeInfo = new TradeInfo();
    public static TransactionResult transactionResult;
    public static TradeResult tradeResult;
    public static String tradePreToAccountTime;
    public static String expectedArrival = "";
    public static ArrayList<HashMap<String, String>> savedHistory;
    /**
     * The saved amount entry is held as separate yuan, jiao and fen digit strings, each starting
     * at "0", plus an input stage and position that both start at 1.
     */
    public static String savedYuanDigits = "0";
    public static String savedJiaoDigit = "0";
    public static String savedFenDigit = "0";
    public static int savedInputStage = 1;
    public static int savedInputPosition = 1;
    public static boolean cardTradeFlag;
    public static boolean paymentFlag;
    public static boolean origTradeFlag;
    public static boolean origFlagH;
    public static boolean refreshPending;
    public static boolean flagAp;
    public static boolean tradeReadyFlag;
    public static boolean tradeOrigSet;
    public static boolean transactionStarted;
    public static boolean transactionSent;
    public static boolean signViewNeedsReset;
    public static boolean workKeyUpdated;
    public static boolean tradeSuccess;
    public static boolean settingsSucceeded;
    public static boolean scanPayActive;
    public static boolean resultPending;
    public static boolean resetAmount;
    public static boolean qrPayActive;
    public static boolean processing;
    public static boolean posInitialized;
    public static boolean isQrPayment;
    public static boolean isQrPayStarted;
    public static boolean isQrPayPage;
    public static boolean isAlipayPayment;
    public static boolean icTradeApproved;
    public static boolean bankCardBound;
    public static boolean bankCheckDone;
    public static boolean isCacheFlagA;
    public static boolean isInitializing;
    public static boolean registrationChecked;
    public static boolean tradeListEnabled = true;
    public static int appMode;
    public static int appState;
    public static int tradeStatus;
    public static int readerMode;
    public static int readerType;
    public static int pinMode;
    public static int cardMode;
    public static int cardModeD;
    public static int cardModeE;
    public static int payMode;
    public static int payType;
    public static int qrPayType;
    public static int repealPayMode;

    // 超时（秒）和重试次数，由 initStaticParams 设定
    public static int requestTimeout;
    public static int cancelTimeout;
    public static int reversalTimeout;
    public static int authTimeout;
    public static int tradeTimeout;
    public static int readerTimeout;
    public static int searchTimeout;
    public static int countdownSeconds;
    public static int tradeCountdown;
    public static int searchCountdown;
    public static int searchWaitSeconds;
    public static int searchRounds;
    public static int roundSeconds;
    public static int reversalTimes;
    public static int retryTimes;
    public static int maxRetryTimes;
    public static int maxRetryCount;

    // 界面
    public final List<Activity> runningActivities = new ArrayList<Activity>();
    /**
     * A second, separate list that only finishAoActivities empties; finishActivities never looks
     * at it.
     */
    public final List<Activity> activityList = new ArrayList<Activity>();
    public QfMainActivity qfMainActivity;
    public final HashMap<String, Object> paramMap = new HashMap<String, Object>();

    // 错误码缓存（assets/errcode.json）
    private final HashMap<String, String> cache = new HashMap<String, String>();
    /**
     * Set by markCacheReady and cleared by resetCacheAndJumpToActivity; getCacheValue does not
     * check it, so a lookup before loading returns the default text.
     */
    private boolean cacheReady;

    // 升级下载
    String apkFilePath;
    DownloadListener networkCallback = new UpdateDownloadCallback(this);
    Handler uiHandler;
    Activity dialogActivity;
    public ProgressDialog progressDialog;
    ProgressBar progressBar;
    TextView progressText;
    NumberFormat percentFormat = NumberFormat.getPercentInstance();
    /**
     * 2 for a forced upgrade and 1 for an optional one, as set by showUpdateDialog; it stays 0
     * until a dialog is shown.
     */
    int updateType;

    @Override
    public void onCreate() {
        super.onCreate();
        // Published first, because the later steps and any static helper reach fields through
        // instance.
        instance = this;
        // The preferences store must exist before the terminal-key lookup below and before any
        // static code reads sessionStore.
        sessionStore = new AppPreferences(this);
        uiHandler = new DownloadHandler(this);
        // Static fields live only as long as the process, so defaults are restored on every start.
        initStaticParams();
        // Looks up the terminal id followed by tck, the same key decryptAndStoreToken writes; with
        // nothing saved, terminalKey stays null.
        terminalKey = sessionStore.getValue(sessionStore.getTid() + "tck", null);
        startupTime = System.currentTimeMillis();
        // Starts the customer-chat client with the app name; MechatInitCallback receives the
        // outcome.
        MCClient.init(this, getString(R.string.app_name), new MechatInitCallback(this));
    }

    /** 超时和重试次数的缺省值 */
    public static void initStaticParams() {
        // Public and static, so other code can call it again to restore these values after
        // changing them.
        requestTimeout = 30;
        cancelTimeout = 30;
        reversalTimeout = 30;
        authTimeout = 60;
        tradeTimeout = 60;
        readerTimeout = 60;
        searchTimeout = 30;
        countdownSeconds = 60;
        tradeCountdown = 60;
        searchCountdown = 30;
        searchWaitSeconds = 15;
        searchRounds = 3;
        roundSeconds = 10;
        reversalTimes = 3;
        retryTimes = 3;
        maxRetryTimes = 3;
        maxRetryCount = 3;
    }

    /** 清除上一笔交易的状态 */
    public static void resetGlobalState() {
        // Only the trade objects and flags of the last payment are cleared; the saved amount
        // digits, timeouts, reversalTradeInfo and originalTradeInfo keep their values.
        tradeInfo = null;
        refundTradeInfo = null;
        transactionResult = null;
        tradeResult = null;
        cardTradeFlag = false;
        paymentFlag = false;
        origTradeFlag = false;
        origFlagH = false;
        tradeOrigSet = false;
        tradeReadyFlag = false;
        resetAmount = false;
        isQrPayment = false;
        isAlipayPayment = false;
    }

    /** 服务器地址恢复为缺省值 */
    public void resetApiConfig() {
        // Must match the initializer of apiBaseUrl so that a reset returns the same server as a
        // fresh start; this instance method writes static fields.
        apiBaseUrl = "https://api.merchant.example/v2";
        useDomain = true;
    }

    // ---------- 错误码缓存 ----------

    public boolean isCacheReady() {
        return cacheReady;
    }

    public void markCacheReady() {
        cacheReady = true;
    }

    /**
     * Reads the whole asset in 4096-byte chunks and decodes it as UTF-8. Any failure, such as a
     * missing asset, is logged and yields the text {}, so passing the result to parseJsonToCache
     * adds nothing.
     */
    public String readAssetText(String name) {
        try {
            InputStream in = getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.logException(e);
            return "{}";
        }
    }

    /**
     * Copies every top-level key of the object into the error-code map, replacing an entry with
     * the same key. A failure is logged, and keys copied before an exception inside the loop stay
     * in the map.
     */
    public void parseJsonToCache(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                cache.put(key, object.getString(key));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /** 错误码对应的提示；没有时用缺省提示 */
    public String getCacheValue(String code) {
        // An unknown or null code falls back to the sysBuzy string resource, so the caller always
        // gets some text.
        String value = cache.get(code);
        return value != null ? value : getString(R.string.sysBuzy);
    }

    // ---------- 初始化和登录 ----------

    public void initSession(Activity activity, InitCallback callback, Handler handler) {
        // Returns at once; InitApiTask runs on AsyncExecutor with the callback, activity and
        // handler passed in.
        AsyncExecutor.submit2(new InitApiTask(this, callback, activity, handler));
    }

    /** 账号密码登录，params 中有 userName 和 password */
    public void requestLogin(Activity activity, Handler handler, HashMap params, MapCallback callback) {
        AsyncExecutor.submit2(new PasswordLoginTask(this, callback, params, activity, handler));
    }

    /** 已登录过时直接进入主界面，主界面再用保存的 token 重新登录 */
    public void onQuickLogin() {
        // Only saved values are loaded here and no request is made; loginRequired is then set to
        // true.
        userInfo.setUserId(sessionStore.getUserId());
        userInfo.setUserAccount(sessionStore.getUserAccount());
        userInfo.setGroupId(sessionStore.getGroupId());
        userInfo.setUserCode(sessionStore.getValue("usercd", null));
        loginRequired = true;
    }

    /** token 登录，token 是上次登录返回的 qf_token */
    public void requestTokenLogin(Activity activity, Handler handler, MapCallback callback) {
        // With no saved qf_token the task gets an empty string, not null.
        AsyncExecutor.submit2(new TokenLoginTask(this, callback, activity, handler, sessionStore.getValue("qf_token", "")));
    }

    void reportInitApiTime(JSONObject params) {
        try {
            // The parameters are sent as the UTF-8 bytes of the JSON text; an encoding failure is
            // logged and nothing is submitted.
            AsyncExecutor.submit2(new InitApiTimeReporter(this, params.toString().getBytes("UTF-8")));
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    void updateSplash(String imageUrl, String height, String width, int duration, String linkUrl, String tag) {
        // SplashImageLoader takes linkUrl before height and width, which differs from this
        // method's own parameter order.
        AsyncExecutor.submit2(new SplashImageLoader(this, imageUrl, linkUrl, height, width, duration, tag));
    }

    /** 安装统计，每台设备只上报一次 */
    public void reportInstallStatistics(final Activity activity) {
        // Returns early once the installStatistics preference is true; this method only reads that
        // flag.
        if (sessionStore.preferences.getBoolean("installStatistics", false)) {
            return;
        }
        // Created on the calling thread, which needs a Looper, such as the main thread's; the
        // background runnable posts its result back to it.
        final Handler handler = new InstallStatisticsHandler();
        AsyncExecutor.submit2(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject params = new JSONObject().put("udid", sessionStore.getDeviceId())
                            .put("appver", sessionStore.getAppVersion()).put("model", sessionStore.getModel());
                    byte[] result = HttpHelper.postBytes("http://stats.example/1/classes/Install",
                            params.toString().getBytes("UTF-8"));
                    Message msg = handler.obtainMessage(1);
                    Bundle data = new Bundle();
                    // json_return is 1 when the post returned bytes and 0 when it returned null;
                    // an exception skips the message entirely.
                    data.putInt("json_return", result != null ? 1 : 0);
                    msg.setData(data);
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
    }

    public void bindSplashActivity(Activity activity) {
        // Only records the activity; showUpdateDialog overwrites the same field.
        dialogActivity = activity;
    }

    /** 提示升级；确定后下载新版本并显示进度 */
    public void showUpdateDialog(final Activity activity, final String url, String message, boolean force) {
        dialogActivity = activity;
        // A forced update gives updateType 2 and a dialog that cannot be cancelled and has no
        // later button; otherwise updateType is 1.
        updateType = force ? 2 : 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.tip)
                .setMessage(message).setCancelable(!force)
                .setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // Closes the prompt before the progress dialog opens on the same activity.
                        dialog.cancel();
                        startApkDownload(activity, url);
                    }
                });
        if (!force) {
            builder.setNegativeButton(R.string.later, new DialogCancelListener(this));
        }
        builder.create().show();
    }

    private void startApkDownload(Activity activity, String url) {
        // The progress bar and text are kept in fields rather than locals, so they outlive this
        // method while ApkDownloadTask runs.
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressText = new TextView(activity);
        layout.addView(progressBar);
        layout.addView(progressText);
        progressDialog = new ProgressDialog(activity);
        // Not cancellable, so the user cannot dismiss it during the download.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Called after show, because the dialog builds its own content when first shown and would
        // replace a layout set earlier.
        progressDialog.setContentView(layout);
        AsyncExecutor.submit2(new ApkDownloadTask(this, url));
    }

    /** 确认后重置缓存，并回到启动页 */
    void resetCacheAndJumpToActivity(Activity activity, String action) {
        // Marks the error-code texts as not loaded, then finishes every screen, including the main
        // one, before starting SplashActivity with the given action.
        cacheReady = false;
        finishAllActivities();
        android.content.Intent intent = new android.content.Intent(activity, net.cyrabex.king.android.SplashActivity.class);
        intent.setAction(action);
        activity.startActivity(intent);
    }

    /** 未读的推送消息数：比最后一次查看时间新的消息 */
    public int countLocalTrades() {
        // Counts the rows queryNotifies returns for the current user and the saved latest notify
        // date; the DAO is closed in finally even when the query throws.
        NotifyDao dao = new NotifyDao(this).open();
        try {
            Cursor cursor = dao.queryNotifies(userInfo.getUserId(), sessionStore.getLatestNotifyDate());
            int count = cursor.getCount();
            cursor.close();
            return count;
        } finally {
            dao.close();
        }
    }

    /** 服务器下发的终端密钥 tck 用会话密钥 DES 解密，明文按终端号保存 */
    public static void decryptAndStoreToken(String terminalId, String tck) {
        try {
            // ECB without padding: the hex text must decode to a multiple of 8 bytes (16 hex
            // digits per block) or doFinal throws; the throw is logged and leaves terminalKey and
            // the saved value unchanged.
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(sessionKey, "DES"));
            String clear = CommonUtils.bytesToHexString(cipher.doFinal(CommonUtils.hexToBytes(tck.toUpperCase())));
            instance.terminalKey = clear;
            // Saved under the terminal id plus tck, the key onCreate reads for the current
            // terminal.
            sessionStore.putValue(terminalId + "tck", clear);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    // ---------- 工具 ----------

    public static boolean isIpAddress(String host) {
        // Matches four dot-separated groups of one to three digits, with an optional port after a
        // colon; group values are not range-checked, and any letter makes the result false.
        return Pattern.matches("\\d{1,3}(\\.\\d{1,3}){3}(:\\d+)?", host);
    }

    /** 定位的经纬度，没有定位时为空数组 */
    public static JSONArray getLocationArray() {
        JSONArray array = new JSONArray();
        // A value such as " 1.5 , 2.5" gives the two trimmed strings "1.5" and "2.5"; without a
        // comma the array stays empty, and parts after the second are ignored.
        if (locationString != null && locationString.contains(",")) {
            String[] parts = locationString.split(",");
            array.put(parts[0].trim()).put(parts[1].trim());
        }
        return array;
    }

    /** 日志文件的行（BaseActivity.buildLogMessage 的格式）解析成日志记录，格式不对的行跳过 */
    public static ArrayList<QfLogModel> parseLogModels(ArrayList<String> lines) {
        // The os value must be present but is not stored; a line that does not match the whole
        // pattern adds no model, so the result can be shorter than lines.
        Pattern pattern = Pattern.compile(
                "appver:(.*),message:(.*),networktype:(.*),os:.*,osver:(.*),timestamp:(.*),uid:(.*)");
        ArrayList<QfLogModel> models = new ArrayList<QfLogModel>();
        for (String line : lines) {
            Matcher matcher = pattern.matcher(line);
            if (matcher.matches()) {
                QfLogModel model = new QfLogModel();
                model.setAppver(matcher.group(1));
                model.setMessage(matcher.group(2));
                model.setNetworkType(matcher.group(3));
                model.setOsver(matcher.group(4));
                model.setTimeStamp(matcher.group(5));
                model.setUserId(matcher.group(6));
                models.add(model);
            }
        }
        return models;
    }

    /** 三个功能引导页都点过了 */
    public static boolean checkAllGuideClicked() {
        // All three flags must be true; a flag that was never written counts as not clicked.
        return sessionStore.preferences.getBoolean("guide_apps", false)
                && sessionStore.preferences.getBoolean("guide_marchant", false)
                && sessionStore.preferences.getBoolean("guide_tradelist", false);
    }

    // ---------- 界面 ----------

    public Activity findActivityByClassName(String className) {
        // Compares fully qualified class names and returns the first match, or null when none is
        // found.
        for (Activity activity : runningActivities) {
            if (activity.getClass().getName().equals(className)) {
                return activity;
            }
        }
        return null;
    }

    private void finishActivities(boolean keepMain, String... simpleNames) {
        // With no simpleNames the list is empty, which the test below reads as meaning all
        // screens.
        List<String> names = java.util.Arrays.asList(simpleNames);
        // Iterates over a copy, so finishing a screen may change runningActivities without
        // breaking the loop.
        for (Activity activity : new ArrayList<Activity>(runningActivities)) {
            // The main screen and any child screen, meaning one with a parent activity, count as
            // main.
            boolean main = activity instanceof QfMainActivity || activity.getParent() != null;
            // With keepMain true, a non-main screen finishes when no names are given or when its
            // simple name is listed. With keepMain false, every non-main screen finishes, and main
            // screens do too when no names are given. So finishNonMainActivities closes every
            // non-main screen, and finishAllActivities closes everything.
            if (keepMain ? !main && (names.isEmpty() || names.contains(activity.getClass().getSimpleName())) : !main || names.isEmpty()) {
                activity.finish();
            }
        }
    }

    public void finishAllActivities() {
        finishActivities(false);
    }

    public void finishNonMainActivities() {
        finishActivities(true);
    }

    /** 刷卡收款流程的界面 */
    public void finishPaymentResultActivities() {
        // Names must equal getSimpleName exactly, spelling included, or that screen stays open.
        finishActivities(true, "ChoosePaymentMethodActivity", "ReaderActivity", "PaintActivity", "ConfirmSignActivity",
                "TradeProcessActivity", "SuccessResultActivity", "FailedResultActivity", "UnkonwResultActivity",
                "DealExceptionTradeActivity", "ReceiptActivity");
    }

    /** 签名和结果界面（会员刷卡时回到会员界面） */
    public void finishSignResultActivities() {
        finishActivities(true, "ReaderActivity", "PaintActivity", "ConfirmSignActivity", "TradeProcessActivity",
                "SuccessResultActivity", "FailedResultActivity", "UnkonwResultActivity");
    }

    public void finishPreAuthResultActivities() {
        finishActivities(true, "PreAuthorizationInputMountActivity", "PreAuthorizationDetailActivity",
                "PreAuthorizationCompleteProcessActivity", "SuccessPreAuthorizationCompleteActivity",
                "FailedPreAuthorizationCompleteActivity", "UnknowPreAuthorizationCompleteActivity", "ReaderActivity",
                "PaintActivity", "ConfirmSignActivity", "TradeProcessActivity");
    }

    /** 扫码收款流程的界面 */
    public void finishTradeActivities() {
        finishActivities(true, "ChoosePaymentMethodActivity", "AlipayQrcodeActivity", "AlipayQrcodeResultActivity",
                "WeChatQrcodeActivity", "WeChatScanQrActivity");
    }

    public void finishAoActivities() {
        // Iterates over a copy for the same reason as finishActivities, then clears the list so
        // finished screens are not kept.
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }

    public void finishRechargeFlow() {
        finishActivities(true, "ClientInputAmountActivity", "ClientRechargeActivity", "ClientRechargeProcessActivity",
                "ClientRechargeResultActivity");
    }

    public void finishCardRechargeFlow() {
        // Unlike finishRechargeFlow, this list also closes ReaderActivity and the card-trade
        // screens.
        finishActivities(true, "ClientInputAmountActivity", "ClientRechargeActivity", "ClientRechargeCardConfirmActivity",
                "ReaderActivity", "ClientRechargeCardTradeProcessActivity", "ClientRechargeCardTradeResultActivity");
    }
}
