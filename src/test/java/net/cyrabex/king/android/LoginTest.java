package net.cyrabex.king.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URLEncoder;

import net.cyrabex.king.android.account.ForgetPwdActivity;
import net.cyrabex.king.android.account.LoginActivity;
import net.cyrabex.king.android.activity.ChangePwdActivity;
import net.cyrabex.king.android.activity.MoreSetActivity;
import net.cyrabex.king.android.activity.QfMainActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Log in, log out, change and reset the password, against the server stand-in's seeded merchant. */
@RunWith(AppTestRunner.class)
public class LoginTest {
    static final String ACCOUNT = "13800138000";
    static final String PASSWORD = "123456";

    @Before
    public void setUp() {
        // start is called before every test so that whichever test runs first brings the server
        // up. reset then clears what an earlier test changed on it, such as a changed password.
        StandInServer.start();
        StandInServer.reset();
        // as on a fresh start (the sandbox keeps static fields between tests)
        BaseApplication.initResult = null;
    }

    /** The splash's login button, as a new user taps it once the splash has set up. */
    static Activity loginScreen() {
        Activity splash = AppDriver.launch();
        // Waits up to 20 seconds for the splash's background setup before tapping. AppDriver.click
        // fails with an AssertionError if the button is not shown when it is tapped.
        AppDriver.waitFor(() -> BaseApplication.instance.isCacheReady(), 20);
        AppDriver.click(splash, R.id.btn_login);
        // The splash may start other screens before the login screen. started skips those, and it
        // returns null if no login intent was queued, which AppDriver.start then fails on.
        return AppDriver.start(started(splash, LoginActivity.class));
    }

    /** The next screen of the given class that the activity started (others it started are skipped). */
    static Intent started(Activity from, Class<?> type) {
        // Each intent looked at is taken off the activity's queue, the non-matching ones too, so a
        // later call can no longer see them.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        // Null once the queue is empty without a match, which covers a queue that was empty from
        // the start.
        return null;
    }

    static Intent waitStarted(Activity from, Class<?> type) {
        Intent[] found = new Intent[1];
        // waitFor runs the main looper between tries, so intents that the app's background threads
        // queue later are still found. The one-element array lets the lambda hand the intent back.
        // After 40 seconds the wait fails with an AssertionError. Intents of other screens that
        // are drained while waiting are lost.
        AppDriver.waitFor(() -> (found[0] = started(from, type)) != null, 40);
        return found[0];
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static Intent login(Activity login, String account, String password) {
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        AppDriver.click(login, R.id.btn_login);
        // Returns the main screen's intent without starting it, so callers choose whether to start
        // it.
        return waitStarted(login, QfMainActivity.class);
    }

    static String dialogMessage() {
        // ProgressDialog is a subclass of AlertDialog. Without the last check, the progress dialog
        // shown while the request runs would pass as the answer.
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 40);
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    static String toast() {
        // Reads the text view with id message inside the toast's view. It fails with a
        // NullPointerException if no toast has been shown yet.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void logsInFromSplashAndReachesMainScreen() {
        Intent main = login(loginScreen(), ACCOUNT, PASSWORD);

        assertEquals("10001", BaseApplication.sessionStore.getUserId());
        assertEquals(ACCOUNT, BaseApplication.sessionStore.getUserAccount());
        assertTrue(BaseApplication.sessionStore.getValue("qf_token", "").length() > 0);
        assertNotNull(BaseApplication.joinTime);
        assertEquals("10000000000000000001", BaseApplication.terminalIdArray[0]);
        Activity screen = AppDriver.start(main);
        assertTrue(screen instanceof QfMainActivity && !screen.isFinishing());
    }

    @Test
    public void secondStartLogsInByTokenWithoutAsking() {
        login(loginScreen(), ACCOUNT, PASSWORD);
        // a new process: nothing of the login in memory, only what the app stored
        BaseApplication.instance.userInfo = new UserInfo();
        BaseApplication.instance.userToken = null;

        Activity splash = AppDriver.launch();
        Activity main = AppDriver.start(waitStarted(splash, QfMainActivity.class));
        // The main screen is started before the token login is done. Waiting for loginRequired to
        // turn false lets the background login fill userInfo and userToken.
        AppDriver.waitFor(() -> !BaseApplication.loginRequired, 40);

        // Checks only the intents still queued after waitStarted's draining. Null means none of
        // them is the login screen.
        assertNull(started(splash, LoginActivity.class));
        assertEquals("10001", BaseApplication.instance.userInfo.getUserId());
        assertNotNull(BaseApplication.instance.userInfo.getUserCode());
        assertTrue(BaseApplication.instance.userToken.contains("sessionid="));
        assertTrue(!main.isFinishing());
    }

    @Test
    public void wrongPasswordOrUnknownAccountShowsServersError() {
        Activity login = loginScreen();
        type(login, R.id.et_account, ACCOUNT);
        type(login, R.id.et_password, "654321");
        AppDriver.click(login, R.id.btn_login);
        assertEquals("用户名或密码错误", dialogMessage());
        // Dismissing here makes the next dialogMessage wait until the second attempt's dialog is
        // shown, not read the old one.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        type(login, R.id.et_account, "13900000000");
        type(login, R.id.et_password, PASSWORD);
        AppDriver.click(login, R.id.btn_login);
        // An unknown account gets the same server text as a wrong password.
        assertEquals("用户名或密码错误", dialogMessage());
        assertNull(started(login, QfMainActivity.class));
    }

    @Test
    public void emptyFieldOrMalformedPhoneRefusedBeforeSending() {
        Activity login = loginScreen();
        // Each case is refused on the device with a toast. It tries an empty account first, then a
        // 7-digit number, then an empty password.
        AppDriver.click(login, R.id.btn_login);
        assertEquals("手机号码不能为空", toast());
        type(login, R.id.et_account, "1380013");
        type(login, R.id.et_password, PASSWORD);
        AppDriver.click(login, R.id.btn_login);
        assertEquals("手机号码格式不正确", toast());
        type(login, R.id.et_account, ACCOUNT);
        type(login, R.id.et_password, "");
        AppDriver.click(login, R.id.btn_login);
        assertEquals("密码不能为空", toast());
        // No dialog at all was shown, not even a progress dialog, so no request went out.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unreachableServerOffersRetry() {
        Activity login = loginScreen();
        // Lets the splash's init finish against the working server first; only the login itself
        // then meets the unreachable address.
        AppDriver.waitFor(() -> BaseApplication.initResult != null && BaseApplication.initResult.getResult() == 0, 40);
        String server = BaseApplication.apiBaseUrl;
        // Port 1 on a host that nothing here serves, so the connection fails.
        BaseApplication.apiBaseUrl = "https://api.merchant.example:1/v2";
        type(login, R.id.et_account, ACCOUNT);
        type(login, R.id.et_password, PASSWORD);
        AppDriver.click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.cannotConnectServer), dialogMessage());

        BaseApplication.apiBaseUrl = server;
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(waitStarted(login, QfMainActivity.class));
    }

    /** The main screen's merchant tab, after a login from the splash. */
    static Activity merchantTab() {
        QfMainActivity main = (QfMainActivity) AppDriver.start(login(loginScreen(), ACCOUNT, PASSWORD));
        AppDriver.click(main, R.id.main_tab_merchant);
        // The main screen hosts its tabs as embedded activities, so the merchant tab's views are
        // found on the current child activity, not on the main screen.
        return main.getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void changesPasswordThenIsLoggedOut() {
        Activity merchant = merchantTab();
        AppDriver.click(merchant, R.id.layout_morsets);
        Activity settings = AppDriver.start(waitStarted(merchant, MoreSetActivity.class));
        AppDriver.click(settings, R.id.layout_changepwd);
        Activity change = AppDriver.start(waitStarted(settings, ChangePwdActivity.class));
        type(change, R.id.et_old_pwd, PASSWORD);
        type(change, R.id.et_new_pwd, "abc123");
        type(change, R.id.et_confirm_pwd, "abc124");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AppDriver.click(change, R.id.btn_submit);
        assertEquals("两次输入的新密码不一致", toast());
        // The mismatch is caught on the device: the same dialog object is still the latest, so no
        // request and no progress dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == before);

        type(change, R.id.et_old_pwd, "000000");
        type(change, R.id.et_confirm_pwd, "abc123");
        AppDriver.click(change, R.id.btn_submit);
        assertEquals("原密码错误", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        type(change, R.id.et_old_pwd, PASSWORD);
        AppDriver.click(change, R.id.btn_submit);
        // done is whatever dialog is latest right after the tap: the dismissed error or the
        // progress dialog. Waiting for a different one keeps dialogMessage from reading a stale
        // dialog.
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != done, 40);
        assertEquals(change.getString(R.string.change_pwd_success), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Activity login = AppDriver.start(waitStarted(change, LoginActivity.class));
        // The success path clears the stored password. Logging in with the new one then shows the
        // server took the change.
        assertEquals("", BaseApplication.sessionStore.getPwd());
        assertNotNull(login(login, ACCOUNT, "abc123"));
    }

    @Test
    public void logsOutFromMerchantTabAndNextStartAsksAgain() {
        Activity merchant = merchantTab();
        AppDriver.click(merchant, R.id.layout_out);
        // Logout leads back to the splash, not to the login screen.
        assertNotNull(waitStarted(merchant, SplashActivity.class));

        Activity splash = AppDriver.launch();
        AppDriver.waitFor(() -> BaseApplication.instance.isCacheReady(), 20);
        // With the password cleared, a fresh start stops at the splash. No main screen is queued
        // and the login button is shown.
        assertNull(started(splash, QfMainActivity.class));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void opensResetPasswordPageAndClosesOnItsFinishLink() throws Exception {
        Activity login = loginScreen();
        AppDriver.click(login, R.id.tv_forget_pwd);
        Activity reset = AppDriver.start(started(login, ForgetPwdActivity.class));
        WebView page = (WebView) reset.findViewById(R.id.webview);
        assertEquals("https://payapp.example/mobile/account/resetpassword", shadowOf(page).getLastLoadedUrl());

        // The page reports completion by navigating to a URL that carries a JSON message. It is
        // URL-encoded so the JSON survives as a query parameter when the app's WebViewClient
        // parses it.
        String done = "{\"sm\":{\"module\":\"forget_pwd\",\"callback\":\"finish_current_page\"}}";
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://payapp.example/app?message=" + URLEncoder.encode(done, "UTF-8"));
        assertTrue(reset.isFinishing());
    }
}
