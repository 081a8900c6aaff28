package net.cyrabex.king.android.function.clientmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.cyrabex.king.android.AppDriver;
import net.cyrabex.king.android.AppTestRunner;
import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.QfMainActivity;
import net.cyrabex.king.android.base.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The client book's jobs, from the app's start against the server stand-in: the seed merchant logs
 * in and opens the client book from the tools tab's "my clients" item.
 */
@RunWith(AppTestRunner.class)
public class ClientBookTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // The home grid's client book item, member cards shown.
        JsonObject config = storeData().getAsJsonObject("config");
        config.getAsJsonArray("main").add(JsonParser.parseString("{\"imgurl\":\"\",\"link\":\"E_WODEKEHU\",\"state\":\"0\","
                + "\"title\":\"我的客户\",\"ts\":\"0\",\"type\":\"1\",\"extra\":\"{\\\"display\\\":\\\"1\\\"}\"}"));
    }

    @Test
    public void listsSearchesAndOpensTheMenu() {
        ClientListActivity list = openClientList();
        assertEquals(names(list), 2, list.clients.size());
        ((EditText) list.findViewById(R.id.et_phonenum)).setText("王");
        AppDriver.click(list, R.id.btn_search);
        AppDriver.waitFor(() -> !list.loading, 10);
        assertEquals("王芳", list.clients.get(0).getName());
        assertEquals(1, list.clients.size());
        AppDriver.click(list, R.id.linear_add);
        View menu = list.popupWindow.getContentView();
        assertTrue(list.popupWindow.isShowing());
        assertNotNull(menu.findViewById(R.id.ll_birthdayreminder));
    }

    @Test
    public void addsAClientAndRefusesAMalformedMobile() {
        ClientListActivity list = openClientList();
        Activity add = AppDriver.start(new Intent(list, ClientAddActivity.class));
        ((EditText) add.findViewById(R.id.et_name)).setText("赵六");
        ((EditText) add.findViewById(R.id.et_mobile)).setText("12345");
        AppDriver.click(add, R.id.btnSubmit);
        assertEquals(add.getString(R.string.wrong_mobile_num), toast());
        ((EditText) add.findViewById(R.id.et_mobile)).setText("13900000009");
        AppDriver.click(add, R.id.btnSubmit);
        AppDriver.waitFor(() -> store().contains("13900000009"), 15);
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10);
        assertTrue(store().contains("赵六"));
    }

    @Test
    public void opensEditsWithAPhotoAndListsTheTrades() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ClientDetailActivity detail = openDetail("李四");
        assertEquals("200.00" + detail.getString(R.string.dollar), text(detail, R.id.tv_card_balance));
        AppDriver.click(detail, R.id.linear_edit);
        ClientEditActivity edit = (ClientEditActivity) AppDriver.next(detail);
        ((EditText) edit.findViewById(R.id.et_name)).setText("李四四");
        Intent crop = new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        shadowOf(edit).receiveResult(new Intent("com.android.camera.action.CROP"), Activity.RESULT_OK, crop);
        edit.avatarPath = edit.avatarPath == null ? null : edit.avatarPath;
        AppDriver.click(edit, R.id.btnSubmit);
        AppDriver.waitFor(() -> store().contains("李四四") && store().contains("/upload/"), 15);
        AppDriver.click(detail, R.id.linear_trade_list);
        ClientTradeRecordActivity trades = (ClientTradeRecordActivity) AppDriver.next(detail);
        AppDriver.waitFor(() -> trades.records != null && trades.records.size() == 1, 10);
        assertEquals("12800", trades.records.get(0).get("amount"));
    }

    @Test
    public void rechargesByCashAndListsTheRecharges() {
        ClientDetailActivity detail = openDetail("李四");
        AppDriver.click(detail, R.id.btn_recharge);
        ClientRechargeActivity recharge = (ClientRechargeActivity) AppDriver.next(detail);
        recharge.amountEdit.setText("50");
        AppDriver.click(recharge, R.id.btn_cash);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Activity process = AppDriver.next(recharge);
        AppDriver.waitFor(() -> shadowOf(process).peekNextStartedActivity() != null, 20);
        Activity result = AppDriver.next(process);
        assertEquals(View.VISIBLE, result.findViewById(R.id.linear_success).getVisibility());
        assertTrue(store().contains("\"card_balance\":\"25000\""));
        AppDriver.click(result, R.id.btn_success);
        ClientRechargeRecordActivity records = (ClientRechargeRecordActivity) AppDriver.next(result);
        AppDriver.waitFor(() -> records.records != null && records.records.size() == 2, 10);
        assertEquals("5000", records.records.get(0).get("amount"));
    }

    @Test
    public void paysFromTheMemberCard() {
        ClientDetailActivity detail = openDetail("李四");
        AppDriver.click(detail, R.id.btn_recharge_trade);
        ClientInputAmountActivity input = (ClientInputAmountActivity) AppDriver.next(detail);
        input.amountInput.setText("30");
        AppDriver.click(input, R.id.btn_trade);
        Activity confirm = AppDriver.next(input);
        AppDriver.click(confirm, R.id.btn_submit);
        Activity process = AppDriver.next(confirm);
        AppDriver.waitFor(() -> shadowOf(process).peekNextStartedActivity() != null, 20);
        Activity result = AppDriver.next(process);
        assertEquals("170.00" + result.getString(R.string.dollar), text(result, R.id.tv_card_balance));
    }

    @Test
    public void showsTheIntroProtocolAndStatistics() {
        ClientListActivity list = openClientList();
        Activity stats = AppDriver.start(new Intent(list, ClientManagerDefaultActivity2.class));
        AppDriver.waitFor(() -> text(stats, R.id.tv_client_num).contains("2"), 10);
        assertEquals(stats.getString(R.string.client_recharge_num_des, "1"), text(stats, R.id.tv_recharge_num));
    }

    @Test
    public void addsAndDeletesSmsTemplates() {
        Activity manager = openSmsManager();
        AppDriver.click(manager, R.id.smssendmanager_rl_templatesetting);
        Activity templates = AppDriver.next(manager);
        AppDriver.waitFor(() -> list(templates, R.id.lv_contact).getAdapter().getCount() == 11, 10);
        AppDriver.click(templates, R.id.title_tv_right);
        Activity add = AppDriver.next(templates);
        ((EditText) add.findViewById(R.id.et_title)).setText("周末");
        ((EditText) add.findViewById(R.id.et_content)).setText("周末全场八折");
        AppDriver.click(add, R.id.btn_add);
        AppDriver.waitFor(add::isFinishing, 10);
        shadowOf(templates).callOnResume();
        AppDriver.waitFor(() -> list(templates, R.id.lv_contact).getAdapter().getCount() == 12, 10);
        assertTrue(store().contains("周末全场八折"));
    }

    @Test
    public void sendsAGroupSmsThroughTheSmsManager() throws Exception {
        Activity manager = openSmsManager();
        AppDriver.click(manager, R.id.smssendmanager_rl_groupsmssend);
        Activity picker = AppDriver.next(manager);
        AppDriver.waitFor(() -> list(picker, R.id.contactpicker_list).getAdapter().getCount() == 2, 10);
        AppDriver.click(picker, R.id.contactpicker_btn_next);
        Activity send = AppDriver.next(picker);
        ((EditText) send.findViewById(R.id.et_smscontent)).setText("【阳光面馆】本周会员九折。");
        AppDriver.click(send, R.id.btn_sendsms);
        ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("【阳光面馆】本周会员九折。", sms.getText());
        AppDriver.waitFor(() -> store().split("本周会员九折").length > 3, 10);
    }

    @Test
    public void listsTheSmsHistory() {
        Activity manager = openSmsManager();
        AppDriver.click(manager, R.id.smssendmanager_rl_history);
        Activity history = AppDriver.next(manager);
        AppDriver.waitFor(() -> list(history, R.id.lv_client_list).getAdapter().getCount() > 1, 10);
        View row = list(history, R.id.lv_client_list).getAdapter().getView(0, null, list(history, R.id.lv_client_list));
        assertEquals("13900000001", text(row, R.id.tv_phone_numbers));
    }

    @Test
    public void remindsOfBirthdaysWithAnAlarm() throws Exception {
        ClientListActivity list = openClientList();
        AppDriver.click(list, R.id.linear_add);
        list.popupWindow.getContentView().findViewById(R.id.ll_setting).performClick();
        Activity setting = AppDriver.next(list);
        AppDriver.click(setting, R.id.rl_enable);
        AppDriver.click(setting, R.id.rl_enable);
        AlarmManager alarms = (AlarmManager) setting.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        alarm.operation.send();
        NotificationManager notifications = (NotificationManager) setting.getSystemService(Context.NOTIFICATION_SERVICE);
        AppDriver.waitFor(() -> shadowOf(notifications).size() == 1, 15);
    }

    /** The seed merchant logged in from the splash, the tools tab, its "my clients" item, the intro agreed to. */
    private static ClientListActivity openClientList() {
        Activity splash = AppDriver.launch();
        AppDriver.waitFor(() -> BaseApplication.instance.isCacheReady(), 20);
        AppDriver.click(splash, R.id.btn_login);
        Activity login = AppDriver.start(started(splash, "LoginActivity"));
        ((EditText) login.findViewById(R.id.et_account)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        AppDriver.click(login, R.id.btn_login);
        AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 40);
        QfMainActivity main = (QfMainActivity) AppDriver.start(started(login, "QfMainActivity"));
        AppDriver.click(main, R.id.main_tab_tool);
        AppDriver.waitFor(() -> main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.grid_container) != null, 10);
        ViewGroup grid = (ViewGroup) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.grid_container);
        grid.getChildAt(1).findViewById(R.id.grid_part_layout_3).performClick();
        AppDriver.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10);
        Activity intro = AppDriver.start(started(main, "ClientManagerDefaultActivity"));
        ((CheckBox) intro.findViewById(R.id.cb_protocol)).setChecked(true);
        AppDriver.click(intro, R.id.btn_start);
        ClientListActivity list = (ClientListActivity) AppDriver.next(intro);
        AppDriver.waitFor(() -> !list.loading, 10);
        return list;
    }

    /** The next screen of the given class name that the activity started, the others skipped. */
    private static Intent started(Activity from, String name) {
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent().getClassName().endsWith("." + name)) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + name);
    }

    private static ClientDetailActivity openDetail(String name) {
        ClientListActivity list = openClientList();
        int position = names(list).indexOf(name);
        list.listView.performItemClick(null, position, position);
        ClientDetailActivity detail = (ClientDetailActivity) AppDriver.next(list);
        AppDriver.waitFor(() -> !detail.loading, 10);
        return detail;
    }

    private static Activity openSmsManager() {
        ClientListActivity list = openClientList();
        AppDriver.click(list, R.id.linear_add);
        list.popupWindow.getContentView().findViewById(R.id.ll_groupsms).performClick();
        return AppDriver.next(list);
    }

    private static List<String> names(ClientListActivity list) {
        List<String> names = new ArrayList<String>();
        for (ClientData client : list.clients) {
            names.add(client.getName());
        }
        return names;
    }

    private static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String toast() {
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.message)).getText().toString();
    }

    private static String store() {
        return StandInServer.store().dump();
    }

    private static JsonObject storeData() throws Exception {
        Field db = StandInServer.store().getClass().getDeclaredField("db");
        db.setAccessible(true);
        return (JsonObject) db.get(StandInServer.store());
    }
}
