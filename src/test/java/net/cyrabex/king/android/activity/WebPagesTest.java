/*
 * Checks the app's web screens and its hand-offs to other apps under Robolectric, against
 * StandInServer started once per class and reset before each test. tab logs in only while no main
 * screen is registered on BaseApplication, so later tab calls in the same test reuse that session
 * and switch tabs on it. Page addresses are read from the WebView shadow's last loaded URL after
 * waiting for the first load. Other apps are simulated as installed through the package manager's
 * shadow. WeChat sends, analytics events and chat conversations are checked through lists that the
 * test clears first or counts from a baseline.
 */
package net.cyrabex.king.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.mechat.mechatlibrary.MCClient;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

import net.cyrabex.king.android.AppDriver;
import net.cyrabex.king.android.AppTestRunner;
import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.function.account.activity.ShareDialogActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The web pages, the quota application, customer service and sharing, from the app's start. */
@RunWith(AppTestRunner.class)
public class WebPagesTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void reset() {
        StandInServer.reset();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The logged-in main screen on the given tab, once the tab's screen is up. */
    static Activity tab(int index) {
        // The login runs only while no main screen is registered, so repeated tab calls in one
        // test share one session.
        if (BaseApplication.instance.qfMainActivity == null) {
            CardPaymentTest.login();
        }
        QfMainActivity main = BaseApplication.instance.qfMainActivity;
        // The tests use index 2 for the account tab and 3 for the tools tab.
        main.switchTab(index);
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** Clicks the view and opens the screen of the given kind that it starts. */
    static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        AppDriver.click(from, id);
        // The click's started intent is awaited for up to 10 and the screen of the requested type
        // is returned.
        return AppDriver.next(type, 10);
    }

    static String url(Activity page, int id) {
        WebView web = (WebView) page.findViewById(id);
        // The page loads its address after its own setup, so the test waits until any URL is
        // loaded; a later load replaces the value read here.
        AppDriver.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 10);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** A package the app may open (QQ, WeChat), installed with its launcher screen. */
    static void install(String name) {
        // The package is registered twice: as the answer to a launcher intent limited to that
        // package, whose screen is the package name plus .Main, and as an installed package.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = name;
        launcher.activityInfo.name = name + ".Main";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(name), launcher);
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    @Test
    public void toolAndSettingsPagesOpenAtTheirAddresses() {
        // Index 3 is the tools tab.
        Activity tools = tab(3);
        // the tools tab without a grid from the server shows its fixed items (cleared once the
        // server's config has arrived, so it doesn't bring the grid back)
        AppDriver.waitFor(() -> !app().getSharedPreferences("jsonShare", 4).getString("main", "").isEmpty(), 10);
        // An empty grid entry together with update redraws the tab with its fixed items, which
        // hold the ids clicked below.
        app().getSharedPreferences("jsonShare", 4).edit().putString("main", "").commit();
        ((AppMainActivity) tools).update(null, null);
        BBSActivity bbs = open(tools, R.id.layout_bbs, BBSActivity.class);
        // The address carries the seed merchant's uid 10001.
        assertEquals("https://forum.example/forum.php?uid=10001", url(bbs, R.id.contact_webview));
        WebView web = (WebView) bbs.findViewById(R.id.contact_webview);
        // The page stays invisible until the client reports the load finished; the test calls
        // onPageFinished itself because nothing is really loaded.
        assertEquals(View.INVISIBLE, web.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.INVISIBLE, bbs.findViewById(R.id.contact_progress).getVisibility());
        // a link opens in the page; the bar steps back, forward and reloads; an error still shows the page
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://forum.example/t/1"));
        assertEquals("https://forum.example/t/1", shadowOf(web).getLastLoadedUrl());
        // Two history entries let both the back and the forward buttons act.
        shadowOf(web).pushEntryToHistory("https://forum.example/forum.php?uid=10001");
        shadowOf(web).pushEntryToHistory("https://forum.example/t/1");
        for (int id : new int[] {R.id.layout_back, R.id.layout_forward, R.id.layout_refresh}) {
            AppDriver.click(bbs, id);
        }
        // Each bar button was clicked once, so each of the three invocation counts is 1.
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(shadowOf(web).getGoBackInvocations(),
                shadowOf(web).getGoForwardInvocations(), shadowOf(web).getReloadInvocations()));
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://forum.example/t/2", null);
        // After a load error the page stays visible.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://forum.example/t/2");
        assertEquals(View.VISIBLE, web.getVisibility());

        // Some screens keep their page in help_webview and others in contact_webview, so each
        // check names its view.
        assertEquals("https://merchant.example/mobile/account/business_record?uid=10001",
                url(open(tools, R.id.layout_business, BusinessRecordActivity.class), R.id.help_webview));
        assertEquals("http://mobile.example/qpos/manual",
                url(open(tools, R.id.layout_instruction_booklet, InstructionBookletActivity.class), R.id.contact_webview));
        assertEquals("http://weibo.example/u/1000000000",
                url(open(tools, R.id.layout_mblog, WeiBoActivity.class), R.id.contact_webview));
        Activity weixin = open(tools, R.id.layout_mm_talk, WeiXWaitressesActivity.class);
        // The WeChat item opens an intent for the WeChat package rather than a page.
        assertEquals("com.tencent.mm", shadowOf(weixin).getNextStartedActivity().getPackage());

        // Settings is started directly, so its help item is reached without the tab.
        Activity settings = AppDriver.start(new Intent(app(), MoreSetActivity.class));
        assertEquals("https://forum.example/forum.php?mod=viewthread&tid=164&extra=page%3D4",
                url(open(settings, R.id.linear_frq, HelpCenterActivity.class), R.id.help_webview));

        // pages no screen of this version opens
        assertEquals("https://mobile.example/client/?page_id=579&uid=10001",
                url(AppDriver.start(new Intent(app(), LoanActivity.class)), R.id.contact_webview));
        assertEquals("https://mobile.example/client/?page_id=cps&uid=10001",
                url(AppDriver.start(new Intent(app(), CPSActivity.class)), R.id.contact_webview));
        // Only the start of this address is checked.
        assertTrue(url(AppDriver.start(new Intent(app(), ThinkMoneyActivity.class)), R.id.webview).startsWith("http://m.baidu.com/"));
        // The visit_url extra is loaded with the merchant's uid appended as a #userid fragment.
        assertEquals("https://m.merchant.example/apps/#userid=10001", url(AppDriver.start(new Intent(app(),
                AppRelationActivity.class).putExtra("visit_url", "https://m.merchant.example/apps")), R.id.help_webview));
    }

    @Test
    public void quotaPagesAndTheTemporaryQuotaApplicationReachTheServer() {
        // Index 2 is the account tab.
        Activity account = tab(2);
        AppDriver.waitFor(() -> account.findViewById(R.id.layout_lintiao_btn).isShown(), 10);
        QuotaPreviewActivity preview = open(account, R.id.layout_lintiao_btn, QuotaPreviewActivity.class);
        assertEquals("https://payments.example/mobile/account/upgrade",
                url(open(preview, R.id.btn_ok, QuotaFormalActivity.class), R.id.contact_webview));

        QuotaDetailActivity detail = (QuotaDetailActivity) AppDriver.start(new Intent(app(), QuotaDetailActivity.class));
        ((EditText) detail.findViewById(R.id.et_goodname)).setText("面条");
        ((EditText) detail.findViewById(R.id.et_count)).setText("0");
        AppDriver.click(detail, R.id.btn_ok);
        assertEquals("请填写至少1个商品数量或服务", CardPaymentTest.toast());
        ((EditText) detail.findViewById(R.id.et_count)).setText("20");
        AppDriver.click(detail, R.id.btn_ok);
        assertEquals("请填写单笔申请额度", CardPaymentTest.toast());
        // a day before today is refused by the picker
        detail.findViewById(R.id.et_date).requestFocus();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2000, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals("只能申请今天或者今天以后的日期", CardPaymentTest.toast());
        // DatePicker months are zero-based, so month 2 is the third month and the field reads 03.
        picker.updateDate(2099, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals("2099-03-05", ((EditText) detail.findViewById(R.id.et_date)).getText().toString());
        ((EditText) detail.findViewById(R.id.et_quota)).setText("30000");
        AppDriver.click(detail, R.id.btn_ok);
        // The reply's dialog is the first one that is neither the picker nor the progress dialog.
        AppDriver.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                || ShadowDialog.getLatestDialog() instanceof ProgressDialog), 20);
        assertEquals("提交成功,请留意短信通知", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The server stores the picked date as the application's expecttime.
        assertEquals("2099-03-05", CardPaymentTest.serverRecords("quota_applies", "goodsname", "面条").get(0).get("expecttime").getAsString());
    }

    @Test
    public void customerServiceAndSharingReachTheirApps() {
        Activity account = tab(2);
        ContactCustomerServiceActivity service = open(account, R.id.about_qf, ContactCustomerServiceActivity.class);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // QQ: the number is copied, then QQ opens (a tip when it isn't installed)
        service.openQQCustomService(null);
        assertEquals("4000000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals("开启QQ失败，请您手动打开！", CardPaymentTest.toast());
        install("com.tencent.mobileqq");
        service.openQQCustomService(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // With the package installed, the confirm starts its launcher screen from the service
        // screen.
        assertEquals("com.tencent.mobileqq", shadowOf(service).getNextStartedActivity().getComponent().getPackageName());
        // WeChat: its service account is copied, then WeChat opens
        install("com.tencent.mm");
        service.openWeChatCustomService(null);
        assertEquals("QPOS-qf", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // This launch is read from the application's shadow, not from the service screen's.
        assertEquals("com.tencent.mm", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());

        // the shop's page shared to a WeChat friend and to moments
        ShareDialogActivity share = open(account, R.id.ll_account_share, ShareDialogActivity.class);
        // WXAPIFactory.sent is static and would keep sends from earlier tests.
        WXAPIFactory.sent.clear();
        AppDriver.click(share, R.id.share_weixin);
        AppDriver.click(share, R.id.share_pengyouquan);
        assertEquals(2, WXAPIFactory.sent.size());
        // The friend click comes first and gives scene 0, the moments click gives scene 1.
        for (int scene = 0; scene < 2; scene++) {
            SendMessageToWX.Req sent = WXAPIFactory.sent.get(scene);
            assertEquals(scene, sent.scene);
            assertEquals("http://shop.vendor.example/merchant/UziRaNEt", sent.message.mediaObject.webpageUrl);
            assertTrue(sent.message.thumbData.length > 0);
        }
        // The moments share also records its analytics event.
        assertTrue(MobclickAgent.events.stream().anyMatch(e -> "SHOP_SHARE_WX_CIRCLE".equals(e[0])));

        // chat with the service from the tools tab's feedback item
        Activity tools = tab(3);
        // A one-item grid whose link is the feedback entry; update redraws the tab so the item
        // becomes the first grid cell.
        app().getSharedPreferences("jsonShare", 4).edit().putString("main",
                "[{\"imgurl\":\"\",\"link\":\"E_UMENGFEEDBACK\",\"state\":\"0\",\"title\":\"意见反馈\",\"ts\":\"0\",\"type\":\"1\",\"extra\":\"\"}]").commit();
        ((AppMainActivity) tools).update(null, null);
        // Counted from the current size, because conversations may be left over from earlier
        // tests.
        int chats = MCClient.getInstance().conversations.size();
        tools.findViewById(R.id.grid_part_layout_1).performClick();
        AppDriver.waitFor(() -> MCClient.getInstance().conversations.size() == chats + 1, 10);
        // The new conversation carries the logged-in merchant's phone number.
        assertEquals("13800138000", MCClient.getInstance().conversations.get(chats).get("tel"));
    }
}
