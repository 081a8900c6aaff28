package net.cyrabex.king.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import com.umeng.socialize.controller.UMServiceFactory;

import net.cyrabex.king.android.activity.AcquiringActivity;
import net.cyrabex.king.android.activity.AppMainActivity;
import net.cyrabex.king.android.activity.AppMainWebActivity;
import net.cyrabex.king.android.activity.CheckNetworkActivity;
import net.cyrabex.king.android.activity.CreditPayHistoryActivity;
import net.cyrabex.king.android.activity.FuctionBootStrapApps;
import net.cyrabex.king.android.activity.FuctionBootStrapMarchant;
import net.cyrabex.king.android.activity.FuctionBootStrapTradelist;
import net.cyrabex.king.android.activity.HelpCenterActivity;
import net.cyrabex.king.android.activity.MengCengActivity;
import net.cyrabex.king.android.activity.MoreSetActivity;
import net.cyrabex.king.android.activity.QfMainActivity;
import net.cyrabex.king.android.activity.TeachUsersActivity;
import net.cyrabex.king.android.activity.TradeListActivityV2;
import net.cyrabex.king.android.activity.TrsPayHistoryActivity;
import net.cyrabex.king.android.activity.WeiBoActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.function.account.activity.AccountActivityV2;
import net.cyrabex.king.android.function.preauthorization.PreAuthorizationActivity;
import net.cyrabex.king.android.function.recharge.RechargeDefaultActivity;
import net.cyrabex.king.android.util.LogManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The main screen, its tabs, the tools tab's grid, the settings, the guides and the network check. */
@RunWith(AppTestRunner.class)
public class MainScreenTest {
    /**
     * Index order matters. mainScreen takes an index into this array, and eachTabOpensItsScreen
     * matches it to the screens 0 punch to AcquiringActivity, 1 trade list, 2 merchant and 3
     * tools.
     */
    private static final int[] TABS = {R.id.main_tab_punch, R.id.main_tab_tradelist, R.id.main_tab_merchant, R.id.main_tab_tool};

    @Before
    public void startServer() {
        StandInServer.start();
        StandInServer.reset();
        BaseApplication.initResult = null;
        // Cleared too, so an update URL that an earlier test's offer left does not carry into this
        // one.
        BaseApplication.updateUrl = null;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's start (the splash), once it has read its error texts in the background. */
    private static Activity launch() {
        Activity splash = AppDriver.launch();
        // Up to 10 seconds; past that, waitFor fails with an AssertionError.
        AppDriver.waitFor(() -> BaseApplication.instance.isCacheReady(), 10);
        return splash;
    }

    /** The app's start, then the seed's merchant's login sent from the splash's login button: the login screen. */
    private static Activity logIn() {
        Activity splash = launch();
        // Drops whatever the splash started on its own, such as a guide. AppDriver.next after the
        // tap then returns the login screen and not an earlier intent.
        startedAll(splash);
        AppDriver.click(splash, R.id.btn_login);
        Activity login = AppDriver.next(splash);
        ((EditText) login.findViewById(R.id.et_account)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        AppDriver.click(login, R.id.btn_login);
        // Returns right after the tap. The main screen's intent is queued later by the login's
        // background request, so callers wait for it.
        return login;
    }

    /** The seed's merchant logged in, then the main screen on the given tab. */
    private static QfMainActivity mainScreen(int tab) {
        Activity login = logIn();
        // started waits for the login's next intent, and it must be the main screen.
        assertEquals(QfMainActivity.class.getName(), started(login));
        // Starts a fresh main screen from its own intent rather than the queued one.
        QfMainActivity main = (QfMainActivity) AppDriver.start(new Intent(app(), QfMainActivity.class));
        AppDriver.click(main, TABS[tab]);
        return main;
    }

    /** The seed merchant's login as a start after an earlier one keeps it. */
    private static void savedLogin() {
        BaseApplication.sessionStore.putValue("userID", "10001");
        BaseApplication.sessionStore.putValue("userAccount", "13800138000");
        BaseApplication.sessionStore.putValue("pwd", "123456");
        BaseApplication.sessionStore.putValue("usercd", "2");
    }

    private static Activity currentTab(QfMainActivity main) {
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** The screen started next, waiting while the app's threads work. */
    private static String started(Activity from) {
        Intent[] next = new Intent[1];
        // Takes the next intent whatever its class, and fails after 10 seconds if none comes.
        AppDriver.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 10);
        return next[0].getComponent().getClassName();
    }

    /** Every screen started since the last look, latest first. */
    private static List<String> startedAll(Activity from) {
        List<String> names = new ArrayList<>();
        // Empties the activity's queue; a call right after returns an empty list.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            names.add(next.getComponent().getClassName());
        }
        return names;
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void eachTabOpensItsScreen() {
        QfMainActivity main = mainScreen(0);
        Class<?>[] screens = {AcquiringActivity.class, TradeListActivityV2.class, AccountActivityV2.class, AppMainActivity.class};
        // Walking backwards from the last tab means each click changes the tab, because the screen
        // opens on tab 0. Clicking tab 0 first would only tap the tab already shown.
        for (int i = TABS.length - 1; i >= 0; i--) {
            AppDriver.click(main, TABS[i]);
            assertEquals(screens[i], currentTab(main).getClass());
            assertTrue(main.findViewById(TABS[i]).isSelected());
        }
    }

    @Test
    public void gridAndBannerFromTheServerConfigOpenTheirScreens() {
        QfMainActivity main = mainScreen(3);
        // The tools tab builds its grid only once the server config has arrived, so its container
        // may not exist yet.
        AppDriver.waitFor(() -> currentTab(main).findViewById(R.id.grid_container) != null, 10);
        Activity tools = currentTab(main);
        ViewGroup grid = (ViewGroup) tools.findViewById(R.id.grid_container);
        String[] screens = {PreAuthorizationActivity.class.getName(), CreditPayHistoryActivity.class.getName(),
                TrsPayHistoryActivity.class.getName(), RechargeDefaultActivity.class.getName()};
        // 预授权 is a new function: marked until first opened
        View mark = grid.getChildAt(0).findViewById(R.id.grid_part_isnew_1);
        assertEquals(View.VISIBLE, mark.getVisibility());
        for (int i = 0; i < screens.length; i++) {
            // Three items to a row: item i sits in row i / 3 at cell i % 3. For example, i = 3 is
            // the first cell of the second row.
            View item = grid.getChildAt(i / 3).findViewById(new int[] {R.id.grid_part_layout_1, R.id.grid_part_layout_2,
                    R.id.grid_part_layout_3}[i % 3]);
            item.performClick();
            // The tab's activity starts screens through the main screen, so the intents queue on
            // main.
            assertEquals(screens[i], started(main));
        }
        // Opening the function cleared its mark. Rebuilding the grid through update below shows
        // that the cleared state is kept, not just hidden on the old view.
        assertEquals(View.INVISIBLE, mark.getVisibility());
        ((AppMainActivity) tools).update(null, null);
        grid = (ViewGroup) tools.findViewById(R.id.grid_container);
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.grid_part_isnew_1).getVisibility());
        // 刷卡训练 is not offered: a tip instead of a screen
        grid.getChildAt(1).findViewById(R.id.grid_part_layout_2).performClick();
        // This item starts no screen, so the wait is for the toast.
        AppDriver.waitFor(() -> ShadowToast.getLatestToast() != null, 10);
        assertEquals(tools.getString(R.string.unable_function), toastText());
        // the banner (a type 2 link) opens its page
        ViewPager banners = (ViewPager) tools.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, tools.findViewById(R.id.ll_banner_layout).getVisibility());
        banners.getChildAt(0).performClick();
        // Read straight off the queue without waiting: the click starts the page on the spot.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(AppMainWebActivity.class.getName(), page.getComponent().getClassName());
        WebView web = (WebView) AppDriver.start(page).findViewById(R.id.contact_webview);
        // The page's URL is loaded after the activity starts, so it is polled for up to 5 seconds.
        AppDriver.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 5);
        assertEquals("https://m.merchant.example/zhidahao", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void settingsOpenAgreementHelpBriefAndShare() {
        mainScreen(3);
        Activity settings = AppDriver.start(new Intent(app(), MoreSetActivity.class));
        AppDriver.click(settings, R.id.linear_user_protocol);
        Intent agreement = shadowOf(settings).getNextStartedActivity();
        assertEquals(AppMainWebActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement opens in the app's web activity, with the address passed as the webURL
        // extra.
        assertEquals("http://m.payapp.example/pos/signature_contract/", agreement.getStringExtra("webURL"));
        AppDriver.click(settings, R.id.linear_frq);
        assertEquals(HelpCenterActivity.class.getName(), started(settings));
        AppDriver.click(settings, R.id.layout_guide);
        Intent brief = shadowOf(settings).getNextStartedActivity();
        assertEquals(TeachUsersActivity.class.getName(), brief.getComponent().getClassName());
        // watchAgain marks the brief as opened from settings.
        assertTrue(brief.getBooleanExtra("watchAgain", false));
        AppDriver.click(settings, R.id.linear_weibo);
        assertEquals(WeiBoActivity.class.getName(), started(settings));
        AppDriver.click(settings, R.id.linear_recommond);
        List<Object[]> shares = UMServiceFactory.services.get("").boards;
        // The share action records a board on the share controller. The last one's first element
        // names the activity that opened it.
        assertEquals(MoreSetActivity.class.getName(), shares.get(shares.size() - 1)[0]);
        // the brief's pages turn on a tap, and its button closes it
        Activity teach = AppDriver.start(brief);
        ViewGroup dots = (ViewGroup) teach.findViewById(R.id.llayout);
        ((ViewGroup) teach.findViewById(R.id.ScrollLayout)).getChildAt(0).performClick();
        // Tapping the first page turns to the second, and its dot is selected.
        assertTrue(dots.getChildAt(1).isSelected());
        AppDriver.click(teach, R.id.linear_begin);
        assertTrue(teach.isFinishing());
    }

    @Test
    public void logUploadReachesTheServerOnce() {
        mainScreen(3);
        Activity settings = AppDriver.start(new Intent(app(), MoreSetActivity.class));
        // Opening settings writes a log line, and the upload is only tried once there is something
        // to send.
        AppDriver.waitFor(() -> !LogManager.readRecentLogs().isEmpty(), 10);
        AppDriver.click(settings, R.id.linear_upload_error_log);
        AppDriver.waitFor(() -> ShadowToast.getLatestToast() != null, 10);
        assertEquals(settings.getString(R.string.uploading_log_success), toastText());
        assertTrue(StandInServer.store().dump().contains("MoreSetActivity onCreate"));
        // the uploaded log is marked, so a second upload finds nothing new
        AppDriver.waitFor(() -> LogManager.readRecentLogs().isEmpty(), 10);
        // Cleared so the wait below only passes on the second upload's own toast, not the first
        // one's.
        ShadowToast.reset();
        AppDriver.click(settings, R.id.linear_upload_error_log);
        AppDriver.waitFor(() -> ShadowToast.getLatestToast() != null, 10);
        assertEquals(settings.getString(R.string.no_upload_log), toastText());
    }

    @Test
    public void logoutReturnsToTheSplash() {
        QfMainActivity main = mainScreen(2);
        // The login stored the password; logout must clear it.
        assertFalse(BaseApplication.sessionStore.getPwd().isEmpty());
        AppDriver.click(currentTab(main), R.id.layout_out);
        assertEquals(SplashActivity.class.getName(), started(main));
        assertEquals("", BaseApplication.sessionStore.getPwd());
    }

    @Test
    public void newFunctionGuideShowsOnceAVersion() {
        Activity splash = launch();
        Activity guide = AppDriver.next(splash);
        assertEquals(NewFunctionGuideActivity.class, guide.getClass());
        ((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(2);
        AppDriver.click(guide, R.id.imagebutton);
        assertTrue(guide.isFinishing());
        // Once the guide is closed, a new start queues no screen on its splash.
        assertNull(AppDriver.next(launch()));
    }

    @Test
    public void guideAfterAnUpdateLeavesOneMainScreen() {
        savedLogin();
        Activity splash = launch();
        List<String> screens = startedAll(splash);
        // With a saved login on a start after an update, the splash queues both the main screen
        // and the guide.
        assertTrue(screens.contains(QfMainActivity.class.getName()));
        assertTrue(screens.contains(NewFunctionGuideActivity.class.getName()));
        // Closing the guide hands its result back to the splash, which must not start a second
        // main screen.
        shadowOf(splash).receiveResult(new Intent(splash, NewFunctionGuideActivity.class), Activity.RESULT_CANCELED, null);
        assertFalse(startedAll(splash).contains(QfMainActivity.class.getName()));
    }

    @Test
    public void launchPageShowsUntilTurnedOff() {
        // The first start's screens are drained and dropped; only the later starts are checked.
        startedAll(launch());
        // a saved login (quick login), with the start page switched on
        savedLogin();
        // Switches the launch page on in the session store.
        BaseApplication.sessionStore.setShowActivePage("1");
        Activity splash = launch();
        List<String> screens = startedAll(splash);
        assertTrue(screens.contains(QfMainActivity.class.getName()));
        assertTrue(screens.contains(LaunchPageActivity.class.getName()));
        Activity page = AppDriver.start(new Intent(app(), LaunchPageActivity.class));
        // Ticking the option first makes the next tap turn the page off for later starts.
        AppDriver.click(page, R.id.no_need_remain);
        AppDriver.click(page, R.id.btn_next);
        assertTrue(page.isFinishing());
        screens = startedAll(launch());
        assertTrue(screens.contains(QfMainActivity.class.getName()));
        assertFalse(screens.contains(LaunchPageActivity.class.getName()));
    }

    @Test
    public void functionGuidesFollowTheTradeCountAndShowOnce() {
        QfMainActivity main = mainScreen(3);
        Activity tools = currentTab(main);
        Class<?>[] guides = {FuctionBootStrapTradelist.class, FuctionBootStrapMarchant.class, FuctionBootStrapApps.class};
        for (int count = 1; count <= 3; count++) {
            // commit writes the count at once, so the next onResume reads it. A count of 1, 2 or 3
            // selects guides[count - 1].
            app().getSharedPreferences("qianfang.register", 0).edit().putInt("TRADE_SUCCESS_COUNT", count).commit();
            // Runs the tools tab's onResume again, which is where the count is read and the
            // matching guide started.
            new Instrumentation().callActivityOnResume(tools);
            assertEquals(guides[count - 1].getName(), started(main));
            Activity guide = AppDriver.start(new Intent(app(), guides[count - 1]));
            // Tapping the guide marks it shown, so the next resume must start nothing.
            AppDriver.click(guide, R.id.layout_bootrap);
            new Instrumentation().callActivityOnResume(tools);
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void tradeListOverlayShowsOnce() {
        QfMainActivity main = mainScreen(1);
        // The trade list tab's first opening starts its overlay screen.
        assertEquals(MengCengActivity.class.getName(), started(main));
        main.refreshCurrentTab();
        // A refresh of the tab does not bring the overlay back.
        assertNull(shadowOf(main).getNextStartedActivity());
        // the refreshed tab's list comes, so its loads end before the next test's login
        ArrayList<View> rows = new ArrayList<>();
        AppDriver.waitFor(() -> {
            // findViewsWithText appends to rows, so the list is non-empty once a matching row has
            // been drawn.
            currentTab(main).getWindow().getDecorView().findViewsWithText(rows, "￥50.00", View.FIND_VIEWS_WITH_TEXT);
            return !rows.isEmpty();
        }, 20);
    }

    @Test
    public void networkCheckReportsNoOrBadNetwork() {
        // a saved login (quick login) started with no network, the server out of reach: its init
        // fails and shows the retry row
        savedLogin();
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network at all, which the check screen then reports as no network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        StandInServer.stop();
        assertTrue(startedAll(launch()).contains(QfMainActivity.class.getName()));
        Activity main = AppDriver.start(new Intent(app(), QfMainActivity.class));
        // The retry row appears only after the failed init, so it is polled for up to 20 seconds.
        AppDriver.waitFor(() -> main.findViewById(R.id.main_net_retry).isShown(), 20);
        AppDriver.click(main, R.id.main_net_tip);
        Activity check = AppDriver.next(main);
        assertEquals(CheckNetworkActivity.class, check.getClass());
        // Opened from the tip, the check shows the no-network view and hides the bad-network one.
        assertEquals(View.VISIBLE, check.findViewById(R.id.linear_no_net).getVisibility());
        assertEquals(View.GONE, check.findViewById(R.id.linear_bad_net).getVisibility());
        // the retry row asks about a bad network and hears back when the merchant is done
        AppDriver.click(main, R.id.main_net_retry);
        check = AppDriver.next(main);
        assertEquals(View.VISIBLE, check.findViewById(R.id.linear_bad_net).getVisibility());
        AppDriver.click(check, R.id.btn_back);
        // The back button closes the check with RESULT_OK, the result the main screen hears back.
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }

    /** The update offers shown so far: the alerts other than progress dialogs. */
    private static List<Dialog> offers() {
        // getShownDialogs lists the dialogs shown during the test, not only those still open.
        List<Dialog> offers = new ArrayList<>(ShadowDialog.getShownDialogs());
        // ProgressDialog is a subclass of AlertDialog, so it must be removed by name along with
        // non-alert dialogs.
        offers.removeIf(dialog -> !(dialog instanceof AlertDialog) || dialog instanceof ProgressDialog);
        return offers;
    }

    /** The install screen that the finished download asks for, waiting while it downloads. */
    private static Intent install() {
        Intent[] next = new Intent[1];
        // The finished download asks for the install screen from the application context. Other
        // intents found while polling are dropped.
        AppDriver.waitFor(() -> (next[0] = shadowOf((Application) app()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(next[0].getAction()), 10);
        // The install intent carries the APK MIME type with the downloaded file as its data.
        assertEquals("application/vnd.android.package-archive", next[0].getType());
        return next[0];
    }

    @Test
    public void suggestedUpdateIsOfferedOnTheMerchantTabAndDownloaded() throws Exception {
        StandInServer.setServerSetting("update", "1");
        Activity merchant = currentTab(mainScreen(2));
        // Nothing is offered by itself on the tab; only tapping the update row offers it.
        assertTrue(offers().isEmpty());
        AppDriver.click(merchant, R.id.relative_update);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本：收款更快", shadowOf(offer).getMessage());
        assertEquals(View.VISIBLE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // no storage to download to: a tip
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> {
            // Also advances the main looper's clock by 100 ms on each try, which delayed tasks
            // need before they run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ShadowToast.getLatestToast() != null;
        }, 10);
        assertEquals(merchant.getString(R.string.download_failure_nosdcard), toastText());
        // With storage back, the row is tapped again for a new offer that can download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppDriver.click(merchant, R.id.relative_update);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File apk = new File(install().getData().getPath());
        ViewGroup progress = (ViewGroup) BaseApplication.instance.progressDialog.findViewById(android.R.id.content);
        ProgressBar bar = (ProgressBar) ((ViewGroup) progress.getChildAt(0)).getChildAt(0);
        // When done, the progress bar's maximum is the file's length in bytes and its progress has
        // reached that maximum. Its text reads 100%.
        assertEquals(apk.length(), bar.getMax());
        assertEquals(bar.getMax(), bar.getProgress());
        assertEquals("100%", ((TextView) ((ViewGroup) progress.getChildAt(0)).getChildAt(1)).getText().toString());
        assertFalse(BaseApplication.instance.progressDialog.isShowing());
        // The downloaded file is a real APK archive with a classes.dex entry.
        assertTrue(new ZipFile(apk).getEntry("classes.dex") != null);
    }

    @Test
    public void forcedUpdateBlocksTheAppUntilDownloaded() {
        // Setting 2 makes the update forced: the offer cannot be declined or closed.
        StandInServer.setServerSetting("update", "2");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity login = logIn();
        AppDriver.waitFor(() -> !offers().isEmpty(), 10);
        AlertDialog offer = (AlertDialog) offers().get(0);
        // Back does not close a forced offer, and it has no decline button.
        offer.onBackPressed();
        assertTrue(offer.isShowing());
        assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // The login does not lead to the main screen while the forced offer is open.
        assertNull(shadowOf(login).getNextStartedActivity());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        install();
        // Once the download asks for the install screen, the login screen finishes.
        assertTrue(login.isFinishing());
    }

    @Test
    public void noUpdateOfferedWhenTheServerHasNone() {
        Activity merchant = currentTab(mainScreen(2));
        assertTrue(offers().isEmpty());
        // With no update on the server, the merchant tab hides its update row as well.
        assertEquals(View.GONE, merchant.findViewById(R.id.relative_update).getVisibility());
    }

    @Test
    public void updateCheckedAgainWhenTheNetworkIsBack() {
        // a saved login (quick login) while the server is out of reach
        savedLogin();
        StandInServer.stop();
        assertTrue(startedAll(launch()).contains(QfMainActivity.class.getName()));
        QfMainActivity main = (QfMainActivity) AppDriver.start(new Intent(app(), QfMainActivity.class));
        AppDriver.waitFor(() -> main.findViewById(R.id.main_net_retry).getVisibility() == View.VISIBLE, 20);
        // The server comes back with a forced update waiting, so the next check should find it.
        StandInServer.start();
        StandInServer.setServerSetting("update", "2");
        // Drops the intents queued so far, so the next one read is the network check that the
        // retry opens.
        startedAll(main);
        AppDriver.click(main, R.id.main_net_retry);
        Intent request = shadowOf(main).getNextStartedActivity();
        Activity check = AppDriver.start(request);
        AppDriver.click(check, R.id.btn_back);
        // The shadow delivers the check's result to the main screen by hand, which starts the
        // update check again.
        shadowOf(main).receiveResult(request, shadowOf(check).getResultCode(), null);
        // after the bad-network tip, the update offer
        AppDriver.waitFor(() -> offers().size() > 1, 10);
        assertEquals("新版本：收款更快", shadowOf((AlertDialog) offers().get(1)).getMessage());
    }
}
