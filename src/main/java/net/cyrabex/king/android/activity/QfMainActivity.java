/*
 * Hosts the four tabs as embedded activities and drives the quick login. onCreate builds the tab
 * bar, requests the app config, prepares the card reader and starts push. When a login is still
 * required it calls startInit, and MainHandler turns the init and login results into changes of
 * initState and resumeState. It calls startLogin once init succeeds and onLoggedIn once login
 * succeeds. A network failure shows a retry button. The network screen reports back through
 * onActivityResult with request code 1, which restarts whichever step failed. The observable is
 * static, so observers added by tabs stay registered across instances until removed.
 */
package net.cyrabex.king.android.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dspread.xpos.QPOSService;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.apis.response.ConfigParser;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.function.notification.NotificationPresenter;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.http.request.RequestQueueManager;
import net.cyrabex.king.android.push.PushService;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.InitCallback;
import net.cyrabex.king.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面：收款(0)、交易(1)、商户(2)、应用(3)四个标签页，各自是一个内嵌的界面。
 * 秒登时在这里初始化并用 token 重新登录。
 */
public class QfMainActivity extends ActivityGroup {

    /** 配置更新后通知收款和应用标签页 */
    static final Observable observable = new Observable() {
        // Calling setChanged first makes every notifyObservers call reach the observers; a plain
        // Observable drops the notification when nothing was marked changed.
        @Override
        public void notifyObservers(Object data) {
            setChanged();
            super.notifyObservers(data);
        }
    };

    /**
     * TABS and TAB_IDS are parallel: index i in one matches index i in the other and the index
     * passed to switchTab, from 0 for acquiring to 3 for tools.
     */
    private static final Class<?>[] TABS = {AcquiringActivity.class, TradeListActivityV2.class,
            net.cyrabex.king.android.function.account.activity.AccountActivityV2.class, AppMainActivity.class};
    private static final int[] TAB_IDS = {R.id.main_tab_punch, R.id.main_tab_tradelist, R.id.main_tab_merchant,
            R.id.main_tab_tool};

    MainHandler mainHandler;
    HashMap<String, Object> initResponse;
    /**
     * Read by onLoggedIn without a null check, so it must be filled before message 5 or 6 arrives;
     * loginError tolerates null.
     */
    HashMap<String, Object> loginResponse;
    /** 初始化：0 进行中，1 重试中，2 成功，3 失败 */
    int initState = 2;
    /** 登录：0 无需登录，1 登录中，2 成功，4 失败 */
    int resumeState;
    boolean initBusy;
    boolean resumeBusy;
    /**
     * Set in onDestroy; MainHandler drops every message once it is true.
     */
    boolean destroyed;
    /**
     * Stays -1 until onCreate calls switchTab, so refreshCurrentTab is only meaningful after
     * onCreate.
     */
    private int currentTab = -1;
    private FrameLayout container;

    public static void addActivityObserver(Observer observer) {
        observable.addObserver(observer);
    }

    public static void removeActivityObserver(Observer observer) {
        observable.deleteObserver(observer);
    }

    /**
     * Receives init and login outcomes from the session code as message codes, always on the main
     * thread, and updates the two state fields before showing any UI.
     */
    static final class MainHandler extends Handler {
        final QfMainActivity activity;

        MainHandler(QfMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void handleMessage(Message msg) {
            // A message arriving after onDestroy would show a dialog on a dead window, so it is
            // ignored.
            if (activity.destroyed) {
                return;
            }
            switch (msg.what) {
                // Init succeeded. startLogin only proceeds while resumeState is 1, so this does
                // nothing for a screen opened without a pending login.
                case 0:
                case 1:
                case 12:
                    activity.initState = 2;
                    activity.startLogin();
                    break;
                // Init demands an update: the dialog takes its URL from the init result and its
                // text from msg.obj.
                case 2:
                case 13:
                    activity.initState = 3;
                    BaseApplication.instance.showUpdateDialog(activity, BaseApplication.initResult.getUpdateUrl(),
                            (String) msg.obj, true);
                    break;
                // Init failed outright: dialog 3 tells the user the server cannot be reached.
                case 3:
                case 14:
                    activity.initState = 3;
                    activity.showDialog(3);
                    break;
                // Network failure in either step. If init had not finished, init is marked failed;
                // otherwise the login is. onActivityResult relies on exactly this split to decide
                // what to restart.
                case 11:
                case 15:
                    if (activity.initState != 2) {
                        activity.initState = 3;
                    } else {
                        activity.resumeState = 4;
                    }
                    activity.findViewById(R.id.main_net_retry).setVisibility(View.VISIBLE);
                    activity.showDialog(11);
                    break;
                // 5 is a normal login, 6 a limited one; both count as success, and only 6 adds
                // dialog 6.
                case 5:
                case 6:
                    activity.resumeState = 2;
                    activity.onLoggedIn(msg.what == 6);
                    break;
                case 7:
                    activity.resumeState = 4;
                    // removeDialog forces onCreateDialog to run again, so the text reflects the
                    // current loginResponse; without it the first error text would be reused.
                    activity.removeDialog(7);
                    activity.showDialog(7);
                    break;
                case 8:
                    activity.resumeState = 4;
                    activity.showDialog(8);
                    break;
                // 17 and 19 are the login and init progress dialogs; 18 removes both, whichever is
                // showing.
                case 17:
                case 19:
                    activity.showDialog(msg.what);
                    break;
                case 18:
                    activity.removeDialog(17);
                    activity.removeDialog(19);
                    break;
                default:
                    Logger.logInfo("QfMainActivity message " + msg.what);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qf_main_activity);
        // Registered as the app's main activity; onDestroy clears it only if it still points at
        // this instance.
        BaseApplication.instance.qfMainActivity = this;
        BaseApplication.instance.runningActivities.add(this);
        mainHandler = new MainHandler(this);
        container = (FrameLayout) findViewById(R.id.main_container);
        findViewById(R.id.main_tab_punch).setOnClickListener(new MainPunchTabClick(this));
        findViewById(R.id.main_tab_tradelist).setOnClickListener(new MainTradeListTabClick(this));
        findViewById(R.id.main_tab_merchant).setOnClickListener(new MainMerchantTabClick(this));
        findViewById(R.id.main_tab_tool).setOnClickListener(new MainToolTabClick(this));
        findViewById(R.id.linear_notify).setOnClickListener(new MainNotifyReadClick(this));
        findViewById(R.id.main_net_tip).setOnClickListener(new MainCheckNetworkClick(this));
        findViewById(R.id.main_net_retry).setOnClickListener(new MainCheckNetworkForResultClick(this));
        AsyncExecutor.submit2(new MainWarmupTask(mainHandler));
        // 上传以前几天的文件日志
        AsyncExecutor.submit2(new MainUploadLogTask(this));

        refreshMainView();
        // The intent extra "tab" chooses the start tab, 0 when absent; it indexes TABS, so it must
        // be 0 to 3.
        switchTab(getIntent().getIntExtra("tab", 0));
        requestConfig();
        // 刷卡器：未适配时取默认模式 2（蓝牙），收款前先备好读卡器（模式 1 由收款页每次连接）
        if (BaseApplication.sessionStore.getReaderMode() == -1) {
            BaseApplication.sessionStore.setReaderModeDefault();
        }
        if (BaseApplication.sessionStore.getReaderMode() == 2) {
            connectPos(QPOSService.CommunicationMode.BLUETOOTH_2Mode);
        }
        // 推送：同 BaiduMessageReceiver 的重绑，复位标志后启动 PushService（取 token、绑定推送和服务器）
        PushService.disablePush();
        startService(new Intent(this, PushService.class));
        // 最新公告在通知栏提示一次
        new NotificationPresenter(this).loadLatestNotification();
        // Without a pending login the interrupted-trade check runs now; otherwise it waits until
        // onLoggedIn.
        if (BaseApplication.loginRequired) {
            startInit(new MainUpdateCallback(this));
        } else {
            startExceptionTrade();
        }
    }

    /** 秒登：先初始化，成功后用 token 登录（网络恢复后重试时用 MainUpdateCallbackV2） */
    private void startInit(InitCallback callback) {
        // Both states are reset together: init in progress and login pending (1). When the init
        // success message arrives, startLogin therefore goes ahead.
        initState = 0;
        resumeState = 1;
        BaseApplication.instance.initSession(this, callback, mainHandler);
    }

    final void startLogin() {
        // Guards against logging in twice or without a pending login. For example, resumeState
        // stays 0 when the screen opened without loginRequired.
        if (resumeState != 1) {
            return;
        }
        BaseApplication.instance.requestTokenLogin(this, mainHandler, new MainResultCallback(this));
    }

    final void onLoggedIn(boolean limited) {
        // The user code is always replaced, and the merchant name only when the reply carries one.
        BaseApplication.loginRequired = false;
        BaseApplication.instance.userInfo.setUserCode((String) loginResponse.get("userCode"));
        if (loginResponse.get("mchntnm") != null) {
            BaseApplication.instance.userInfo.setMerchantName((String) loginResponse.get("mchntnm"));
        }
        // A limited login shows dialog 6, whose text comes from the cached value "usercd_default".
        if (limited) {
            showDialog(6);
        }
        startExceptionTrade();
    }

    /** 上次刷卡交易没等到结果就退出了（current_tradeinfo 还在）：登录后交给异常交易界面处理 */
    private void startExceptionTrade() {
        String tradeInfo = BaseApplication.sessionStore.getCurrentTradeInfo();
        // No stored trade means nothing was interrupted. A stored one must hold txdtm, clisn and
        // txamt as strings. Otherwise getString throws, and the exception is only printed without
        // opening the screen.
        if (TextUtils.isEmpty(tradeInfo)) {
            return;
        }
        try {
            JSONObject trade = new JSONObject(tradeInfo);
            startActivity(new Intent(this, DealExceptionTradeActivity.class).putExtra("txdtm", trade.getString("txdtm"))
                    .putExtra("clisn", trade.getString("clisn")).putExtra("txamt", trade.getString("txamt")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 首页应用和收款方式的配置 */
    private void requestConfig() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("platform", "1");
        params.put("appver", BaseApplication.sessionStore.getAppVersion());
        // The parser serves as both the success and the error listener, and it reports to
        // MainMessageHandler.
        ConfigParser parser = new ConfigParser(this, new MainMessageHandler(this));
        RequestQueueManager.getInstance().addRequest(new ParamsRequest(0, params,
                "https://api.payments.example/app/v2/applist", parser, parser));
    }

    /** 切换标签页 */
    public final void switchTab(int index) {
        currentTab = index;
        // LocalActivityManager reuses an already running activity with the same id, so returning
        // to a tab normally keeps its state.
        Window window = getLocalActivityManager().startActivity("tab" + index, new Intent(this, TABS[index]));
        // Only one tab's window sits in the container at a time.
        container.removeAllViews();
        container.addView(window.getDecorView());
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
    }

    /** 重新打开当前标签页 */
    public final void refreshCurrentTab() {
        // Destroying the embedded activity first makes switchTab create a fresh instance instead
        // of reusing the old one.
        getLocalActivityManager().destroyActivity("tab" + currentTab, true);
        switchTab(currentTab);
    }

    /** 商户标签上的未读消息提示 */
    public final void setUnreadCount(int count) {
        TextView tip = (TextView) findViewById(R.id.tv_merchant_tip);
        // 12 unread shows "N", 3 shows "3", and 0 hides the tip.
        tip.setText(count > 9 ? "N" : String.valueOf(count));
        tip.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    final void markTradeListRead() {
        // Clearing the global flag keeps the tip hidden on later refreshMainView calls too.
        BaseApplication.tradeSuccess = false;
        findViewById(R.id.tv_tradelist_tip).setVisibility(View.INVISIBLE);
    }

    /** 公告条和标签上的提示 */
    final void refreshMainView() {
        // A notice counts as read only if "import_notify" holds "id:<its id>,read:true". For
        // example, a stored "id:42,read:true" hides notice 42, but a new notice 43 shows again.
        boolean noticeUnread = BaseApplication.notify != null
                && !("id:" + BaseApplication.notify.getId() + ",read:true")
                        .equals(BaseApplication.sessionStore.getValue("import_notify", ""));
        findViewById(R.id.linear_notify).setVisibility(noticeUnread ? View.VISIBLE : View.INVISIBLE);
        if (noticeUnread) {
            ((TextView) findViewById(R.id.tv_notify_content)).setText(BaseApplication.notify.getContent());
        }
        findViewById(R.id.tv_tradelist_tip).setVisibility(BaseApplication.tradeSuccess ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.tv_app_tip).setVisibility(BaseApplication.checkAllGuideClicked() ? View.INVISIBLE : View.VISIBLE);
        // GONE rather than INVISIBLE, so the tip takes no space while online.
        findViewById(R.id.main_net_tip).setVisibility(CommonUtils.isNetworkAvailable(this) ? View.GONE : View.VISIBLE);
    }

    /** 等初始化和登录结束后把结果交给标签页的 handler */
    public final void runAsync(Handler handler, int what) {
        AsyncExecutor.submit2(new MainNetworkCheckTask(this, handler, what));
    }

    final void onNetworkChecked() {
        // Message 18 removes both progress dialogs, 17 and 19.
        mainHandler.sendEmptyMessage(18);
    }

    public final void connectPos(QPOSService.CommunicationMode mode) {
        // Reader setup runs on AsyncExecutor, off the main thread, with the chosen communication
        // mode.
        AsyncExecutor.submit2(new MainPosInitTask(this, mode));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1 are handled, and only when the network is back. Any
        // other result leaves the retry button showing.
        if (requestCode == 1 && CommonUtils.isNetworkAvailable(this)) {
            findViewById(R.id.main_net_retry).setVisibility(View.GONE);
            if (initState != 2) {
                startInit(new MainUpdateCallbackV2(this));
            } else if (resumeState == 4) {
                // resumeState must be 1 again, or startLogin returns without logging in.
                resumeState = 1;
                startLogin();
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 3:
                return new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.cannotConnectServer)
                        .setPositiveButton(R.string.ok, new MainDismissClick(this))
                        .setOnCancelListener(new MainRetryCancelListener(this)).create();
            case 6:
                return new AlertDialog.Builder(this).setTitle(R.string.tip)
                        .setMessage(BaseApplication.instance.getCacheValue("usercd_default"))
                        .setPositiveButton(R.string.ok, new MainDismissClickThree(this)).create();
            // Dialog 7 can be dismissed with Cancel; dialog 8 is not cancelable and only offers
            // re-login.
            case 7:
                return new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(loginError())
                        .setPositiveButton(R.string.relogin, new MainLoginRedirectDialog(this))
                        .setNegativeButton(R.string.cancel, new MainDismissClickTwo(this)).create();
            case 8:
                return new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(loginError())
                        .setPositiveButton(R.string.relogin, new MainLoginRedirectClick(this)).setCancelable(false)
                        .create();
            case 11:
                return new AlertDialog.Builder(this).setTitle(R.string.net_question_tip)
                        .setMessage(R.string.bad_net_message).setPositiveButton(R.string.i_know_it, null)
                        .setOnCancelListener(new MainBackCancelListener(this)).create();
            case 17:
            case 19:
                // One progress dialog type serves both ids; the message and the cancel listener
                // are picked by id.
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage(getString(id == 17 ? R.string.login_loading : R.string.init_process_tip));
                dialog.setOnCancelListener(id == 17 ? new MainLoadCancelListener(this) : new MainPollCancelListener(this));
                return dialog;
            default:
                return super.onCreateDialog(id);
        }
    }

    private String loginError() {
        // Uses the server's resperr text first. When that is null or empty, it looks up a cached
        // message keyed by respCode. With no loginResponse at all, the lookup key is "".
        String error = loginResponse == null ? null : (String) loginResponse.get("resperr");
        if (error == null || error.equals("")) {
            error = BaseApplication.instance.getCacheValue(loginResponse == null ? "" : (String) loginResponse.get("respCode"));
        }
        return error;
    }

    @Override
    protected void onDestroy() {
        // Set before teardown, so handler messages that are still queued are ignored.
        destroyed = true;
        BaseApplication.instance.runningActivities.remove(this);
        if (BaseApplication.instance.qfMainActivity == this) {
            BaseApplication.instance.qfMainActivity = null;
        }
        super.onDestroy();
    }
}
