/*
 * Walks the merchant sign-up against StandInServer: fee preview, account, merchant details, bank
 * account and ID photo steps. It then checks the merchant the server stored and that the new
 * merchant can log in. Screens are opened through ActivityControllers kept in SCREENS, so
 * next(Activity) can pause the covered screen, open the started one and then stop the covered one,
 * as the system orders it. The step helpers chain, photoStep to bankStep to merchantStep to
 * accountStep, so each later step is reached from the app's own start. Other cases open single
 * steps directly to check refused inputs, protocol pages, the trace left by an abandoned sign-up
 * and the two web pages.
 */
package net.cyrabex.king.android.register.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.cyrabex.king.android.AppDriver;
import net.cyrabex.king.android.AppTestRunner;
import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.QfMainActivity;
import net.cyrabex.king.android.activity.RegProtocolActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.function.register.RegisterWebPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Registering a new merchant against the server stand-in, its refused inputs, the protocol and web sign-up pages. */
@RunWith(AppTestRunner.class)
public class RegistrationTest {
    /**
     * The number registered by the full sign-up; the refused-inputs case uses it as the free
     * number after the refused ones.
     */
    private static final String MOBILE = "13912345678";
    /**
     * Set only by previewFromAppStart and used after registration to log the trial merchant out.
     */
    private static QfMainActivity main;
    /**
     * Each opened screen mapped to its controller, so its lifecycle can be driven later; cleared
     * before every case.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> SCREENS = new HashMap<>();

    @Before
    public void reset() {
        // Starting again before each case sits before the reset that empties the store.
        StandInServer.start();
        StandInServer.reset();
        SCREENS.clear();
        // The first field, 50000, is the one accountStep expects to see in the preview's
        // card-limit tip.
        MobclickAgent.configParams.put("umentparaReg", "50000;200000;0.78%;199");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A static flag outlives a case in the same JVM, so it is put back to false each time.
        PreviewActivity.skipRegisterRequest = false;
    }

    /** The app's start, with the screens it opened by itself passed over. */
    private static Activity launch() {
        Activity splash = AppDriver.launch();
        // The splash's own starts are drained only after the cache is ready.
        AppDriver.waitFor(() -> BaseApplication.instance.isCacheReady(), 10);
        // The empty loop discards every start the splash queued, so later reads see only the
        // starts a case causes.
        while (shadowOf(splash).getNextStartedActivity() != null) {
        }
        return splash;
    }

    private static JsonObject store() {
        return JsonParser.parseString(StandInServer.store().dump()).getAsJsonObject();
    }

    private static JsonObject merchant(String mobile) {
        for (JsonElement m : store().getAsJsonArray("merchants")) {
            if (m.getAsJsonObject().get("useraccount").getAsString().equals(mobile)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        // The field is focused before its text changes, and the looper is run afterwards so checks
        // started by the change can answer.
        a.findViewById(id).requestFocus();
        ((EditText) a.findViewById(id)).setText(text);
        AppDriver.idle();
    }

    /** Opens the screen the intent names and keeps its lifecycle at hand. */
    private static Activity open(Intent intent) {
        try {
            // setup runs the create-to-resume lifecycle; a class that cannot be found fails the
            // case as an AssertionError.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            SCREENS.put(screen.get(), screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the activity started, opened over it as the system does: the covered one pauses first and stops after. */
    private static Activity next(Activity from) {
        // Consumes the next queued start. The from screen must have been opened with open, or it
        // has no controller to pause and stop.
        Intent intent = shadowOf(from).getNextStartedActivity();
        SCREENS.get(from).pause();
        Activity to = open(intent);
        SCREENS.get(from).stop();
        return to;
    }

    private static void select(Spinner spinner, int position) {
        // Spinner items arrive asynchronously; position 1 waits for at least two items.
        AppDriver.waitFor(() -> spinner.getCount() > position, 10);
        spinner.setSelection(position);
        AppDriver.idle();
    }

    /**
     * From the app's start: a merchant who signed up without documents (the seed's 13700137000) logs in, the payment tab
     * asks them to register, and its button opens the fee preview.
     */
    private static Activity previewFromAppStart() {
        Activity splash = launch();
        AppDriver.click(splash, R.id.btn_login);
        Activity login = AppDriver.next(splash);
        ((EditText) login.findViewById(R.id.et_account)).setText("13700137000");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        AppDriver.click(login, R.id.btn_login);
        // The login's start of the main screen is followed, and the screen is kept in main for the
        // logout at the end of the full sign-up.
        main = (QfMainActivity) AppDriver.start(started(QfMainActivity.class));
        // Only the reminder dialog asking this merchant to register counts; other dialogs shown
        // meanwhile are passed over.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && login.getString(R.string.easy_register_user_reminder).equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()), 20);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The preview the dialog's button started is opened with a controller, so the steps that
        // follow can pause and stop it.
        return open(started(PreviewActivity.class));
    }

    /** The fee preview opened as that button opens it, after the app's start. */
    private static Activity preview() {
        launch();
        // The app is started but nobody logs in, and the preview is opened directly.
        return open(new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class));
    }

    /** The next start of the given screen, passing over others the app started meanwhile. */
    private static Intent started(Class<? extends Activity> type) {
        return AppDriver.started(type, 10);
    }

    /** The fee preview's terms, then its start button, which opens the account step. */
    private static QfAccountSetting accountStep(Activity preview) {
        AppDriver.waitFor(() -> preview.findViewById(R.id.sc_main).isShown(), 5);
        assertEquals("单笔刷卡限额为：50000元", text(preview, R.id.tv_tip1));
        // The start button stays disabled until the agree box is ticked.
        assertFalse(preview.findViewById(R.id.btn_agree).isEnabled());
        AppDriver.click(preview, R.id.ck_agree);
        AppDriver.click(preview, R.id.btn_agree);
        return (QfAccountSetting) next(preview);
    }

    /** Types the mobile number and waits for the stand-in's answer whether it is still free. */
    private static void phone(QfAccountSetting account, String mobile) {
        // Clearing first makes every call start from an empty field, even when the same number is
        // typed again.
        type(account, R.id.et_phoneNumber, "");
        type(account, R.id.et_phoneNumber, mobile);
        // Either the number is accepted, or the result tip appears with the reason it was refused.
        AppDriver.waitFor(() -> account.phoneChecked || account.findViewById(R.id.tv_phone_result).isShown(), 10);
    }

    private static String sentCode(String mobile) {
        String code = null;
        JsonObject store = store();
        // A store with no codes yet reads as empty; of several codes for the number the last one
        // wins, and null means none was sent.
        for (JsonElement c : store.has("sms_codes") ? store.getAsJsonArray("sms_codes") : new JsonArray()) {
            if (c.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                code = c.getAsJsonObject().get("code").getAsString();
            }
        }
        return code;
    }

    /** Account step done with the code the stand-in sent; returns the merchant-details step. */
    private static MarchantInfoSettingActivity merchantStep(Activity preview) {
        QfAccountSetting account = accountStep(preview);
        phone(account, MOBILE);
        assertTrue(account.phoneChecked);
        AppDriver.click(account, R.id.btn_getconfirmation);
        // The code is taken once it is stored and the button's countdown shows 60; while it counts
        // down the button stays disabled.
        AppDriver.waitFor(() -> sentCode(MOBILE) != null && text(account, R.id.btn_getconfirmation).startsWith("60"), 10);
        assertFalse(account.findViewById(R.id.btn_getconfirmation).isEnabled());
        type(account, R.id.et_confirm_code, sentCode(MOBILE));
        AppDriver.waitFor(() -> account.codeChecked, 10);
        type(account, R.id.et_pw1, "654321");
        type(account, R.id.et_pw2, "654321");
        // The next button shows it is ready through its selected state.
        assertTrue(account.nextButton.isSelected());
        AppDriver.click(account, R.id.btn_next);
        MarchantInfoSettingActivity info = (MarchantInfoSettingActivity) next(account);
        select(info.managementTypeSpinner, 1);
        // Index 1 is chosen on both spinners; the full sign-up checks the category the server
        // stored for these choices.
        select(info.minorTypeSpinner, 1);
        type(info, R.id.et_receiptName, "新面馆");
        type(info, R.id.et_management_addr, "光明路20号");
        return info;
    }

    private static BankAccountSettingActivity bankStep(String idNumber) {
        MarchantInfoSettingActivity info = merchantStep(previewFromAppStart());
        // merchantStep leaves the ID number empty, so each caller types its own.
        type(info, R.id.et_idNum, idNumber);
        AppDriver.click(info, R.id.btn_compelete);
        return (BankAccountSettingActivity) next(info);
    }

    private static IdentificationSettingActivity photoStep(String account) {
        BankAccountSettingActivity bank = bankStep("11010519491231002X");
        fillBank(bank, account);
        AppDriver.click(bank, R.id.btn_next);
        return (IdentificationSettingActivity) next(bank);
    }

    /** Beijing, the test bank and its Chaoyang branch from the stand-in's list, the holder and the card number twice. */
    private static void fillBank(BankAccountSettingActivity bank, String account) {
        select(bank.provinceSpinner, 1);
        // Picking index 1 in the province list fills the city on its own.
        assertEquals("北京", ((TextView) bank.citySpinner.getSelectedView()).getText().toString());
        select(bank.bankSpinner, 1);
        // Choosing the bank loads its branches; two are expected before the branch name is typed.
        AppDriver.waitFor(() -> bank.bankPoints.size() == 2, 10);
        type(bank, R.id.sp_bank_collection_netpoint, "测试银行北京朝阳支行");
        type(bank, R.id.et_account_name, "王五");
        type(bank, R.id.et_account_number, account);
        type(bank, R.id.et_bank_account_number_again, account);
    }

    /** The system's media store as far as a camera intent needs it: the file handed to the camera is "scanned" to its uri. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // The path passed as arg comes back as a file uri under EXTRA_STREAM; the other
            // provider methods return empty results.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void newMerchantRegistersAndLogsIn() throws Exception {
        // The provider must be registered under the media store's authority before the photo step
        // hands a file to the camera.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        IdentificationSettingActivity photos = photoStep("6222020000001234566");
        // the front of the ID card, taken with the camera
        AppDriver.click(photos, R.id.layout1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The dialog's first item starts the image-capture intent.
        Intent camera = shadowOf(photos).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 90 by 60 JPEG is written where the activity expects the camera's photo, and the
        // capture result is delivered as RESULT_OK.
        try (FileOutputStream out = new FileOutputStream(photos.cameraPhotoPath)) {
            Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(photos.findViewById(R.id.btn_next).isSelected());
        AppDriver.click(photos, R.id.btn_next);
        // The server stores the merchant asynchronously after the last step's button.
        AppDriver.waitFor(() -> merchant(MOBILE) != null, 20);
        JsonObject m = merchant(MOBILE);
        assertEquals("新面馆", m.get("mchntnm").getAsString());
        // Category, branch code and account are the values the earlier steps chose and typed.
        assertEquals("5812", m.get("signup_mcc").getAsString());
        assertEquals("102100000002", m.get("signup_brchbank_code").getAsString());
        assertEquals("6222020000001234566", m.get("signup_bankaccount").getAsString());
        assertTrue(m.has("signup_idphoto1"));
        Activity done = AppDriver.start(started(ConclusionReminderActivity.class));
        assertEquals(ConclusionReminderActivity.class, done.getClass());
        AppDriver.click(done, R.id.btn_finish);
        // The finish button closes the photo step and the conclusion screen together.
        assertTrue(photos.isFinishing() && done.isFinishing());
        // the trial merchant logs out on the merchant tab, and the new merchant logs in
        AppDriver.click(main, R.id.main_tab_merchant);
        AppDriver.click(main.getLocalActivityManager().getCurrentActivity(), R.id.layout_out);
        // Logging out restarts the splash, from where the new merchant logs in with the password
        // set in the account step.
        Activity splash = AppDriver.start(started(net.cyrabex.king.android.SplashActivity.class));
        AppDriver.click(splash, R.id.btn_login);
        Activity login = AppDriver.next(splash);
        ((EditText) login.findViewById(R.id.et_account)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.et_password)).setText("654321");
        AppDriver.click(login, R.id.btn_login);
        assertEquals(QfMainActivity.class.getName(), started(QfMainActivity.class).getComponent().getClassName());
    }

    @Test
    public void refusedInputsShowTheirTips() {
        // Entered as a visitor, not through a merchant's login.
        QfAccountSetting account = accountStep(preview());
        phone(account, "12345678901");
        assertEquals(account.getString(R.string.invalidateNumber), text(account, R.id.tv_phone_result));
        phone(account, "13800138000");
        assertEquals(account.getString(R.string.alreadyHavePhoneNumber), text(account, R.id.tv_phone_result));
        phone(account, MOBILE);
        AppDriver.click(account, R.id.btn_getconfirmation);
        AppDriver.waitFor(() -> sentCode(MOBILE) != null, 10);
        // A wrong code is picked for sure: "000000", or "111111" when the sent code happens to be
        // "000000".
        type(account, R.id.et_confirm_code, sentCode(MOBILE).equals("000000") ? "111111" : "000000");
        AppDriver.waitFor(() -> account.findViewById(R.id.tv_confirm_result).isShown(), 10);
        assertEquals("验证码错误", text(account, R.id.tv_confirm_result));
        // With the code refused, the next button shows a toast instead of moving on.
        AppDriver.click(account, R.id.btn_next);
        assertEquals("验证码有误，请重新获得验证码", toast());
        type(account, R.id.et_confirm_code, sentCode(MOBILE));
        AppDriver.waitFor(() -> account.codeChecked, 10);
        // Each row holds both passwords and the toast expected: a five-digit password, then two
        // that differ.
        String[][] passwords = {{"12345", "12345", "请输入至少6位密码"}, {"123456", "123457", "两次输入密码不一样，请检查"}};
        for (String[] p : passwords) {
            type(account, R.id.et_pw1, p[0]);
            type(account, R.id.et_pw2, p[1]);
            AppDriver.click(account, R.id.btn_next);
            assertEquals(p[2], toast());
        }
        // None of the refused attempts started the next step.
        assertEquals(null, shadowOf(account).getNextStartedActivity());
        // the later steps, begun where the account step leads
        MarchantInfoSettingActivity info = (MarchantInfoSettingActivity) AppDriver.start(new Intent(account, MarchantInfoSettingActivity.class));
        select(info.managementTypeSpinner, 1);
        select(info.minorTypeSpinner, 1);
        type(info, R.id.et_receiptName, "新面馆");
        type(info, R.id.et_management_addr, "光明路20号");
        // Differs from the ID the full sign-up uses only in its last character, and is refused.
        type(info, R.id.et_idNum, "110105194912310021");
        AppDriver.click(info, R.id.btn_compelete);
        assertEquals(info.getString(R.string.inputRightID), toast());
        assertEquals(null, shadowOf(info).getNextStartedActivity());
        BankAccountSettingActivity bank = (BankAccountSettingActivity) AppDriver.start(new Intent(account, BankAccountSettingActivity.class));
        // Differs from the accepted card number only in its last digit, and is refused with the
        // check message.
        fillBank(bank, "6222020000001234567");
        AppDriver.click(bank, R.id.btn_next);
        assertEquals("银行卡号校验不正确，请检查", toast());
        assertEquals(null, shadowOf(bank).getNextStartedActivity());
        Activity photos = AppDriver.start(new Intent(account, IdentificationSettingActivity.class));
        // With no photo taken, the next button only shows a toast.
        AppDriver.click(photos, R.id.btn_next);
        assertEquals("请拍摄照片", toast());
    }

    @Test
    public void protocolLinksOpenTheirPages() {
        launch();
        Activity info = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MarchantInfoSettingActivity.class));
        // The two arrays run in parallel, so each link must open the asset page of the same index.
        int[] links = {R.id.tv_agreeMentQF, R.id.tv_agreeMentPrivacy, R.id.tv_agreeMentUnionpay};
        String[] pages = {"agreement", "privacy", "unionpay"};
        for (int i = 0; i < links.length; i++) {
            AppDriver.click(info, links[i]);
            Activity page = AppDriver.next(info);
            assertEquals(RegProtocolActivity.class, page.getClass());
            assertFalse(page.isFinishing());
            assertEquals("file:///android_asset/" + pages[i] + ".html",
                    shadowOf((WebView) page.findViewById(R.id.help_webview)).getLastLoadedUrl());
            AppDriver.click(page, R.id.btn_reg_back);
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void abandonedRegistrationLeavesATrace() {
        // Built directly rather than through open, since only destroying the two screens matters
        // here.
        ActivityController<PreviewActivity> preview = Robolectric.buildActivity(PreviewActivity.class).setup();
        AppDriver.waitFor(() -> preview.get().findViewById(R.id.sc_main).isShown(), 5);
        AppDriver.click(preview.get(), R.id.ck_agree);
        AppDriver.click(preview.get(), R.id.btn_agree);
        ActivityController<QfAccountSetting> account = Robolectric.buildActivity(QfAccountSetting.class,
                shadowOf(preview.get()).getNextStartedActivity()).setup();
        phone(account.get(), MOBILE);
        // backing out of both screens
        account.pause().stop().destroy();
        // Destroying both screens, after a number was typed, must make the server store a
        // reg_trace record carrying that number.
        preview.pause().stop().destroy();
        AppDriver.waitFor(() -> store().toString().contains("\"class\":\"reg_trace\""), 10);
        assertTrue(store().toString().contains("\"mobile\":\"" + MOBILE + "\""));
    }

    @Test
    public void splashRegisterOpensTheSignUpPage() throws Exception {
        Activity splash = launch();
        AppDriver.click(splash, R.id.btn_register);
        Activity page = AppDriver.next(splash);
        assertEquals(RegisterWebPageActivity.class, page.getClass());
        WebView web = (WebView) page.findViewById(R.id.contact_webview);
        assertEquals("https://merchant.example/mobile/account/signup", shadowOf(web).getLastLoadedUrl());
        // a link stays in the page; the site's finish message closes it
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://merchant.example/mobile/account/signup?step=2");
        assertEquals("https://merchant.example/mobile/account/signup?step=2", shadowOf(web).getLastLoadedUrl());
        assertFalse(page.isFinishing());
        // A site message asking to finish the current page, URL-encoded as JSON, closes the page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://merchant.example/done?message="
                + URLEncoder.encode("{\"sm\":{\"module\":\"register\",\"callback\":\"finish_current_page\"}}", "UTF-8"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void upgradePageLoadsItsAddress() {
        launch();
        Activity page = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), RegisterWebActivity.class));
        assertEquals("https://pay-platform.example/mobile/account/upgrade",
                shadowOf((WebView) page.findViewById(R.id.contact_webview)).getLastLoadedUrl());
        // The back button is labelled with the registration text and closes the page.
        assertEquals("注册", text(page, R.id.btn_back));
        AppDriver.click(page, R.id.btn_back);
        assertTrue(page.isFinishing());
    }
}
