package net.cyrabex.king.android.register.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.analytics.MobclickAgent;

import java.io.FileOutputStream;
import java.net.URLEncoder;

import net.cyrabex.king.android.AppDriver;
import net.cyrabex.king.android.AppTestRunner;
import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.QfMainActivity;
import net.cyrabex.king.android.activity.RegProtocolActivity;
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

/** Issue 15: registering a new merchant against the server stand-in, its refused inputs, the protocol and web sign-up pages. */
@RunWith(AppTestRunner.class)
public class RegistrationTest {
    private static final String MOBILE = "13912345678";

    @Before
    public void reset() {
        StandInServer.start();
        StandInServer.reset();
        MobclickAgent.configParams.put("umentparaReg", "50000;200000;0.78%;199");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PreviewActivity.skipRegisterRequest = false;
    }

    /** The app's start, with the screens it opened by itself passed over. */
    private static Activity launch() {
        Activity splash = AppDriver.launch();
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
        a.findViewById(id).requestFocus();
        ((EditText) a.findViewById(id)).setText(text);
        AppDriver.idle();
    }

    private static void select(Spinner spinner, int position) {
        AppDriver.waitFor(() -> spinner.getCount() > position, 10);
        spinner.setSelection(position);
        AppDriver.idle();
    }

    /** The fee preview, as the main screen's register-now button opens it; its start button opens the account step. */
    private static QfAccountSetting accountStep() {
        Activity preview = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class));
        AppDriver.waitFor(() -> preview.findViewById(R.id.sc_main).isShown(), 5);
        assertEquals("单笔刷卡限额为：50000元", text(preview, R.id.tv_tip1));
        assertFalse(preview.findViewById(R.id.btn_agree).isEnabled());
        AppDriver.click(preview, R.id.ck_agree);
        AppDriver.click(preview, R.id.btn_agree);
        return (QfAccountSetting) AppDriver.next(preview);
    }

    /** Types the mobile number and waits for the stand-in's answer whether it is still free. */
    private static void phone(QfAccountSetting account, String mobile) {
        type(account, R.id.et_phoneNumber, mobile);
        AppDriver.waitFor(() -> account.phoneChecked || account.findViewById(R.id.tv_phone_result).isShown(), 10);
    }

    private static String sentCode(String mobile) {
        String code = null;
        for (JsonElement c : store().getAsJsonArray("sms_codes")) {
            if (c.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                code = c.getAsJsonObject().get("code").getAsString();
            }
        }
        return code;
    }

    /** Account step done with the code the stand-in sent; returns the merchant-details step. */
    private static MarchantInfoSettingActivity merchantStep() {
        QfAccountSetting account = accountStep();
        phone(account, MOBILE);
        assertTrue(account.phoneChecked);
        AppDriver.click(account, R.id.btn_getconfirmation);
        AppDriver.waitFor(() -> sentCode(MOBILE) != null && text(account, R.id.btn_getconfirmation).startsWith("60"), 10);
        assertFalse(account.findViewById(R.id.btn_getconfirmation).isEnabled());
        type(account, R.id.et_confirm_code, sentCode(MOBILE));
        AppDriver.waitFor(() -> account.codeChecked, 10);
        type(account, R.id.et_pw1, "654321");
        type(account, R.id.et_pw2, "654321");
        assertTrue(account.nextButton.isSelected());
        AppDriver.click(account, R.id.btn_next);
        MarchantInfoSettingActivity info = (MarchantInfoSettingActivity) AppDriver.next(account);
        select(info.managementTypeSpinner, 1);
        select(info.minorTypeSpinner, 1);
        type(info, R.id.et_receiptName, "新面馆");
        type(info, R.id.et_management_addr, "光明路20号");
        return info;
    }

    private static BankAccountSettingActivity bankStep(String idNumber) {
        MarchantInfoSettingActivity info = merchantStep();
        type(info, R.id.et_idNum, idNumber);
        AppDriver.click(info, R.id.btn_compelete);
        return (BankAccountSettingActivity) AppDriver.next(info);
    }

    private static IdentificationSettingActivity photoStep(String account) {
        BankAccountSettingActivity bank = bankStep("11010519491231002X");
        fillBank(bank, account);
        AppDriver.click(bank, R.id.btn_next);
        return (IdentificationSettingActivity) AppDriver.next(bank);
    }

    /** Beijing, the test bank and its Chaoyang branch from the stand-in's list, the holder and the card number twice. */
    private static void fillBank(BankAccountSettingActivity bank, String account) {
        select(bank.provinceSpinner, 1);
        assertEquals("北京", ((TextView) bank.citySpinner.getSelectedView()).getText().toString());
        select(bank.bankSpinner, 1);
        AppDriver.waitFor(() -> bank.bankPoints.size() == 2, 10);
        type(bank, R.id.sp_bank_collection_netpoint, "测试银行北京朝阳支行");
        type(bank, R.id.et_account_name, "王五");
        type(bank, R.id.et_account_number, account);
        type(bank, R.id.et_bank_account_number_again, account);
    }

    @Test
    public void newMerchantRegistersAndLogsIn() throws Exception {
        IdentificationSettingActivity photos = photoStep("6222020000001234566");
        // the front of the ID card, taken with the camera
        AppDriver.click(photos, R.id.layout1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(photos).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        try (FileOutputStream out = new FileOutputStream(photos.cameraPhotoPath)) {
            Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(photos.findViewById(R.id.btn_next).isSelected());
        AppDriver.click(photos, R.id.btn_next);
        AppDriver.waitFor(() -> merchant(MOBILE) != null, 20);
        JsonObject m = merchant(MOBILE);
        assertEquals("新面馆", m.get("mchntnm").getAsString());
        assertEquals("5812", m.get("signup_mcc").getAsString());
        assertEquals("102100000002", m.get("signup_brchbank_code").getAsString());
        assertEquals("6222020000001234566", m.get("signup_bankaccount").getAsString());
        assertTrue(m.has("signup_idphoto1"));
        Activity done = AppDriver.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(ConclusionReminderActivity.class, done.getClass());
        AppDriver.click(done, R.id.btn_finish);
        assertTrue(photos.isFinishing() && done.isFinishing());
        // the new merchant logs in from the app's start
        Activity splash = launch();
        AppDriver.click(splash, R.id.btn_login);
        Activity login = AppDriver.next(splash);
        ((EditText) login.findViewById(R.id.et_account)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.et_password)).setText("654321");
        AppDriver.click(login, R.id.btn_login);
        Intent[] next = new Intent[1];
        AppDriver.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null, 10);
        assertEquals(QfMainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void refusedInputsShowTheirTips() {
        QfAccountSetting account = accountStep();
        phone(account, "12345678901");
        assertEquals(account.getString(R.string.invalidateNumber), text(account, R.id.tv_phone_result));
        phone(account, "13800138000");
        assertEquals(account.getString(R.string.alreadyHavePhoneNumber), text(account, R.id.tv_phone_result));
        phone(account, MOBILE);
        AppDriver.click(account, R.id.btn_getconfirmation);
        AppDriver.waitFor(() -> sentCode(MOBILE) != null, 10);
        type(account, R.id.et_confirm_code, sentCode(MOBILE).equals("000000") ? "111111" : "000000");
        AppDriver.waitFor(() -> account.findViewById(R.id.tv_confirm_result).isShown(), 10);
        assertEquals("验证码错误", text(account, R.id.tv_confirm_result));
        AppDriver.click(account, R.id.btn_next);
        assertEquals("验证码有误，请重新获得验证码", toast());
        // the later steps, begun where the account step leads
        MarchantInfoSettingActivity info = (MarchantInfoSettingActivity) AppDriver.start(new Intent(account, MarchantInfoSettingActivity.class));
        select(info.managementTypeSpinner, 1);
        select(info.minorTypeSpinner, 1);
        type(info, R.id.et_receiptName, "新面馆");
        type(info, R.id.et_management_addr, "光明路20号");
        type(info, R.id.et_idNum, "110105194912310021");
        AppDriver.click(info, R.id.btn_compelete);
        assertEquals(info.getString(R.string.inputRightID), toast());
        assertEquals(null, shadowOf(info).getNextStartedActivity());
        BankAccountSettingActivity bank = (BankAccountSettingActivity) AppDriver.start(new Intent(account, BankAccountSettingActivity.class));
        fillBank(bank, "6222020000001234567");
        AppDriver.click(bank, R.id.btn_next);
        assertEquals("银行卡号校验不正确，请检查", toast());
        assertEquals(null, shadowOf(bank).getNextStartedActivity());
        Activity photos = AppDriver.start(new Intent(account, IdentificationSettingActivity.class));
        AppDriver.click(photos, R.id.btn_next);
        assertEquals("请拍摄照片", toast());
    }

    @Test
    public void protocolLinksOpenTheirPages() {
        MarchantInfoSettingActivity info = merchantStep();
        int[] links = {R.id.tv_agreeMentQF, R.id.tv_agreeMentPrivacy, R.id.tv_agreeMentUnionpay};
        String[] pages = {"agreement", "privacy", "unionpay"};
        for (int i = 0; i < links.length; i++) {
            AppDriver.click(info, links[i]);
            Activity page = AppDriver.next(info);
            assertEquals(RegProtocolActivity.class, page.getClass());
            assertEquals("file:///android_asset/" + pages[i] + ".html",
                    shadowOf((WebView) page.findViewById(R.id.help_webview)).getLastLoadedUrl());
            AppDriver.click(page, R.id.btn_reg_back);
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void abandonedRegistrationLeavesATrace() {
        ActivityController<PreviewActivity> preview = Robolectric.buildActivity(PreviewActivity.class).setup();
        AppDriver.waitFor(() -> preview.get().findViewById(R.id.sc_main).isShown(), 5);
        AppDriver.click(preview.get(), R.id.ck_agree);
        AppDriver.click(preview.get(), R.id.btn_agree);
        ActivityController<QfAccountSetting> account = Robolectric.buildActivity(QfAccountSetting.class,
                shadowOf(preview.get()).getNextStartedActivity()).setup();
        phone(account.get(), MOBILE);
        // backing out of both screens
        account.pause().stop().destroy();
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
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://merchant.example/done?message="
                + URLEncoder.encode("{\"sm\":{\"module\":\"register\",\"callback\":\"finish_current_page\"}}", "UTF-8"));
        assertTrue(page.isFinishing());
    }
}
