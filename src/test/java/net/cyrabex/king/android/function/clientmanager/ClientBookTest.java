/*
 * Exercises the client manager screens from the app's start, with StandInServer started, reset and
 * the readers renewed before every test. openClientList reaches the list through the tools tab
 * after dropping the server's grid, fromMenu opens an item of the list's popup menu, and
 * clientAddedAfterPayment creates a member through a card payment, which the member-card tests
 * need. Results are checked in the server's store, either as a substring of its dump or through
 * serverRecords, and on screen through toasts and the reply dialog. started picks out a screen the
 * app launched by class name when its intent is not the next one. Amounts read from the server are
 * in fen.
 */
package net.cyrabex.king.android.function.clientmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.cyrabex.king.android.AppDriver;
import net.cyrabex.king.android.AppTestRunner;
import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.AcquiringActivity;
import net.cyrabex.king.android.activity.AppMainActivity;
import net.cyrabex.king.android.activity.CardPaymentTest;
import net.cyrabex.king.android.activity.PaintActivity;
import net.cyrabex.king.android.activity.QfMainActivity;
import net.cyrabex.king.android.activity.ReaderTest;
import net.cyrabex.king.android.activity.SuccessResultActivity;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseApplication;

import com.cyrabex.king.android.model.ContactEntry;
import com.cyrabex.king.android.presenter.function.clientmanager.ContactAdapter;
import com.cyrabex.king.android.ui.function.clientmanager.SmsTemplateActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The client book's jobs, from the app's start against the server stand-in: the seed merchant logs
 * in and opens the client book from the tools tab's member item; the member-card jobs go through a
 * client added after a card payment, whose detail the server's grid entry E_WODEKEHU lets show them.
 */
@RunWith(AppTestRunner.class)
public class ClientBookTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        ReaderTest.freshReaders();
        // as at the app's start: member cards not yet shown
        AppGlobals.isReaderConnected = false;
    }

    @Test
    public void listsSearchesAndOpensTheMenu() {
        ClientListActivity list = openClientList();
        // On failure the message lists the names that were loaded; the seed has two clients.
        assertEquals(names(list).toString(), 2, list.clients.size());
        ((EditText) list.findViewById(R.id.et_phonenum)).setText("王");
        AppDriver.click(list, R.id.btn_search);
        // The search reloads the list asynchronously; loading goes false when the reply has been
        // applied.
        AppDriver.waitFor(() -> !list.loading, 10);
        assertEquals("王芳", list.clients.get(0).getName());
        assertEquals(1, list.clients.size());
        AppDriver.click(list, R.id.linear_add);
        // The add button opens a popup menu rather than a screen.
        View menu = list.popupWindow.getContentView();
        assertTrue(list.popupWindow.isShowing());
        assertNotNull(menu.findViewById(R.id.ll_birthdayreminder));
    }

    @Test
    public void addsAClientAndRefusesAMalformedMobile() {
        ClientListActivity list = openClientList();
        Activity add = fromMenu(list, R.id.ll_addmember);
        ((EditText) add.findViewById(R.id.et_name)).setText("赵六");
        ((EditText) add.findViewById(R.id.et_mobile)).setText("12345");
        AppDriver.click(add, R.id.btnSubmit);
        assertEquals(add.getString(R.string.wrong_mobile_num), toast());
        ((EditText) add.findViewById(R.id.et_mobile)).setText("13900000009");
        AppDriver.click(add, R.id.btnSubmit);
        AppDriver.waitFor(() -> store().contains("13900000009"), 15);
        assertTrue(store().contains("赵六"));
        // reply dismisses the dialog it read, so the next reply waits for a new one.
        assertEquals(add.getString(R.string.client_add_success), reply());
        // the same number again, then with the session gone: each refusal shows its own reason
        AppDriver.click(add, R.id.btnSubmit);
        // The server refuses a number that is already a member and its reason is shown as the
        // dialog message.
        assertEquals("该手机号已是会员", reply());
        String session = BaseApplication.instance.userToken;
        // A token the server does not accept makes it answer with the expired-session reason; the
        // real token is put back right after.
        BaseApplication.instance.userToken = "sessionid=expired";
        AppDriver.click(add, R.id.btnSubmit);
        assertEquals("登录已失效，请重新登录", reply());
        BaseApplication.instance.userToken = session;
        // after a payment the success screen's "add member" passes the payer's number on
        Activity afterPayment = AppDriver.start(new Intent(list, ClientAddFromSuccessResultActivity.class).putExtra("phonenum", "13900000008"));
        // The passed number is shown in groups of 3, 4 and 4 digits.
        assertEquals("139 0000 0008", text(afterPayment, R.id.et_mobile));
        // a photo picked from the gallery whose crop hands back no picture
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A crop result with return-data false and no data bitmap makes the photo fail with a
        // toast, and the form can still be submitted.
        cropFromGallery(afterPayment, "2.jpg", new Intent().putExtra("return-data", false));
        assertEquals(afterPayment.getString(R.string.set_photo_failed), toast());
        ((EditText) afterPayment.findViewById(R.id.et_name)).setText("钱七");
        AppDriver.click(afterPayment, R.id.btnSubmit);
        AppDriver.waitFor(() -> store().contains("13900000008") && store().contains("钱七"), 15);
    }

    @Test
    public void opensEditsWithAPhotoAndListsTheTrades() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ClientDetailActivity detail = openDetail(openClientList(), "李四");
        // The balance is shown in yuan with two decimals and the currency suffix.
        assertEquals("200.00" + detail.getString(R.string.dollar), text(detail, R.id.tv_card_balance));
        AppDriver.click(detail, R.id.linear_edit);
        ClientEditActivity edit = (ClientEditActivity) AppDriver.next(detail);
        ((EditText) edit.findViewById(R.id.et_name)).setText("李四四");
        // a photo picked from the gallery, then cropped
        cropFromGallery(edit, "1.jpg", new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
        AppDriver.click(edit, R.id.btnSubmit);
        // An /upload/ path in the store shows the photo reached the server.
        AppDriver.waitFor(() -> store().contains("李四四") && store().contains("/upload/"), 15);
        AppDriver.click(detail, R.id.linear_trade_list);
        ClientTradeRecordActivity trades = (ClientTradeRecordActivity) AppDriver.next(detail);
        AppDriver.waitFor(() -> trades.records != null && trades.records.size() == 2, 10);
        // Record amounts are fen strings: 12800 is 128.00.
        assertEquals("12800", trades.records.get(0).get("amount"));
    }

    @Test
    public void rechargesByCashAndListsTheRecharges() {
        Activity result = rechargeByCash(openDetail(clientAddedAfterPayment(), "孙八"), "50");
        // 50 yuan is 5000 fen on the new member's card.
        assertEquals("5000", addedClientsBalance());
        AppDriver.click(result, R.id.btn_success);
        ClientRechargeRecordActivity records = (ClientRechargeRecordActivity) AppDriver.next(result);
        AppDriver.waitFor(() -> records.records != null && records.records.size() == 1, 10);
        assertEquals("5000", records.records.get(0).get("amount"));
    }

    @Test
    public void rechargesByCardThroughTheReader() {
        ClientDetailActivity detail = openDetail(clientAddedAfterPayment(), "孙八");
        AppDriver.click(detail, R.id.btn_recharge);
        ClientRechargeActivity recharge = (ClientRechargeActivity) AppDriver.next(detail);
        recharge.amountEdit.setText("100");
        AppDriver.click(recharge, R.id.btn_swipe);
        // The tip appears only at certain times, so it is dismissed when present and skipped
        // otherwise.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            // the late-evening settlement tip, once a day
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
            AppDriver.idle();
        }
        // the seed's debit card read on the reader opens the signature pad for this trade type
        PaintActivity paint = ReaderTest.swipeCard(PaintActivity.class);
        // The recharge sets its own trade type on tradeInfo, and txamt is in fen: 100 yuan becomes
        // 10000.
        assertEquals(14, BaseApplication.tradeInfo.getType());
        assertEquals("10000", BaseApplication.tradeInfo.getTxamt());
        CardPaymentTest.signAndSubmit(paint);
        Activity success = AppDriver.next(SuccessResultActivity.class, 30);
        AppDriver.click(success, R.id.btn_payment_one);
        // The next screens are not the next started intents, so started finds them by class name
        // and the test starts them itself.
        Activity rechargeProcess = AppDriver.start(started(success, "ClientRechargeProcessActivity"));
        Activity result = AppDriver.start(started(rechargeProcess, "ClientRechargeResultActivity"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.linear_success).getVisibility());
        // The member had no balance before, so the 100 yuan recharge leaves 10000 fen.
        AppDriver.waitFor(() -> "10000".equals(addedClientsBalance()), 10);
    }

    @Test
    public void paysFromTheMemberCard() {
        ClientListActivity list = clientAddedAfterPayment();
        // 50 yuan is put on the card first, so that 30 can be paid from it.
        rechargeByCash(openDetail(list, "孙八"), "50");
        ClientDetailActivity detail = openDetail(list, "孙八");
        AppDriver.click(detail, R.id.btn_recharge_trade);
        ClientInputAmountActivity input = (ClientInputAmountActivity) AppDriver.next(detail);
        input.amountInput.setText("30");
        AppDriver.click(input, R.id.btn_trade);
        Activity confirm = AppDriver.next(input);
        AppDriver.click(confirm, R.id.btn_submit);
        // A second submit must start nothing more: exactly one trade screen is started.
        AppDriver.click(confirm, R.id.btn_submit);
        Intent trade = shadowOf(confirm).getNextStartedActivity();
        assertNull(shadowOf(confirm).peekNextStartedActivity());
        Activity process = AppDriver.start(trade);
        AppDriver.waitFor(() -> shadowOf(process).peekNextStartedActivity() != null, 20);
        Activity result = AppDriver.next(process);
        // The 30 paid from the 50 recharged leaves 20.00, 2000 fen on the server.
        assertEquals("20.00" + result.getString(R.string.dollar), text(result, R.id.tv_card_balance));
        assertEquals("2000", addedClientsBalance());
    }

    @Test
    public void showsTheIntroProtocolAndStatistics() {
        ClientListActivity list = openClientList();
        // the intro, opened on a first use while member cards are shown: its protocol, no start unticked
        Activity intro = AppDriver.start(new Intent(list, ClientManagerDefaultActivity.class));
        // Start without the protocol ticked gives only a toast.
        AppDriver.click(intro, R.id.btn_start);
        assertEquals(intro.getString(R.string.clientmanager_need_tick), toast());
        AppDriver.click(intro, R.id.tv_protocol);
        Activity protocol = AppDriver.next(intro);
        WebView page = (WebView) protocol.findViewById(R.id.contact_webview);
        AppDriver.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null, 5);
        assertEquals("https://m.merchant.example/xieyi_1", shadowOf(page).getLastLoadedUrl());
        ((CheckBox) intro.findViewById(R.id.cb_protocol)).setChecked(true);
        AppDriver.click(intro, R.id.btn_start);
        assertTrue(AppDriver.next(intro) instanceof ClientListActivity);
        Activity stats = AppDriver.start(new Intent(list, ClientManagerDefaultActivity2.class));
        // The count arrives asynchronously; the seed's two clients are expected.
        AppDriver.waitFor(() -> text(stats, R.id.tv_client_num).contains("2"), 10);
        // The recharge count, 1 here, is formatted into the resource's placeholder.
        assertEquals(stats.getString(R.string.client_recharge_num_des, "1"), text(stats, R.id.tv_recharge_num));
    }

    @Test
    public void addsAndDeletesSmsTemplates() {
        Activity manager = openSmsManager();
        AppDriver.click(manager, R.id.smssendmanager_rl_templatesetting);
        // The template screen is built by hand from the started intent, and its controller is kept
        // so that the test can pause and resume it later.
        ActivityController<SmsTemplateActivity_> screen = Robolectric.buildActivity(SmsTemplateActivity_.class,
                shadowOf(manager).getNextStartedActivity()).setup();
        Activity templates = screen.get();
        ListView rows = list(templates, R.id.lv_contact);
        // the server's template above the ten built-in ones
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 11, 10);
        AppDriver.click(templates, R.id.title_tv_right);
        Activity add = AppDriver.next(templates);
        ((EditText) add.findViewById(R.id.et_title)).setText("周末");
        ((EditText) add.findViewById(R.id.et_content)).setText("周末全场八折");
        AppDriver.click(add, R.id.btn_add);
        AppDriver.waitFor(add::isFinishing, 10);
        // The pause and resume make the screen run its resume path, after which the count is
        // awaited at 12.
        screen.pause().resume();
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 12, 10);
        assertTrue(store().contains("周末全场八折"));
        // a long press opens delete mode, where only the merchant's own templates can be ticked
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        View own = rows.getAdapter().getView(0, null, rows);
        // Position 11 is a built-in template, whose checkbox is hidden in delete mode.
        assertEquals(View.GONE, rows.getAdapter().getView(11, null, rows).findViewById(R.id.cb_select).getVisibility());
        own.findViewById(R.id.cb_select).performClick();
        // In delete mode the right title button deletes the ticked templates.
        AppDriver.click(templates, R.id.title_tv_right);
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 11, 10);
        assertTrue(!store().contains("周末全场八折"));
    }

    @Test
    public void sendsAGroupSmsThroughTheSmsManager() throws Exception {
        Activity manager = openSmsManager();
        AppDriver.click(manager, R.id.smssendmanager_rl_groupsmssend);
        Activity picker = AppDriver.next(manager);
        // The picker lists both seed clients, and next goes on with them.
        AppDriver.waitFor(() -> list(picker, R.id.contactpicker_list).getAdapter().getCount() == 2, 10);
        AppDriver.click(picker, R.id.contactpicker_btn_next);
        Activity send = AppDriver.next(picker);
        ((EditText) send.findViewById(R.id.et_smscontent)).setText("【阳光面馆】本周会员九折。");
        AppDriver.click(send, R.id.btn_sendsms);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("【阳光面馆】本周会员九折。", sms.getText());
        // Only the last message sent is read; its number starts with the seed clients' common
        // prefix.
        assertTrue(sms.getDestinationAddress().startsWith("1390000000"));
        // split gives one more piece than the occurrences inside the dump, so 4 pieces means the
        // text is stored three times.
        AppDriver.waitFor(() -> store().split("本周会员九折").length == 4, 10);
        // one sent report a message: the screen closes once both are in
        sms.getSentIntent().send();
        sms.getSentIntent().send();
        AppDriver.idle();
        assertTrue(send.isFinishing());
    }

    @Test
    public void listsTheSmsHistory() {
        Activity manager = openSmsManager();
        // the server out of reach: the first load fails and shows the retry row
        StandInServer.stop();
        AppDriver.click(manager, R.id.smssendmanager_rl_history);
        Activity history = AppDriver.next(manager);
        AppDriver.waitFor(() -> history.findViewById(R.id.linear_load_timeout).isShown(), 20);
        StandInServer.start();
        // the retry row reloads while the phone is online, with no network dialog
        Dialog shown = ShadowDialog.getLatestDialog();
        AppDriver.click(history, R.id.linear_load_timeout);
        AppDriver.waitFor(() -> list(history, R.id.lv_client_list).getAdapter().getCount() > 1, 10);
        View row = list(history, R.id.lv_client_list).getAdapter().getView(0, null, list(history, R.id.lv_client_list));
        assertEquals("13900000001", text(row, R.id.tv_phone_numbers));
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void listsThisMonthsBirthdaysAndRemindsOfThemWithAnAlarm() throws Exception {
        ClientListActivity list = openClientList();
        // a client born on today's date, picked with the month and day picker
        Activity add = fromMenu(list, R.id.ll_addmember);
        ((EditText) add.findViewById(R.id.et_mobile)).setText("13900000007");
        AppDriver.click(add, R.id.et_birthday);
        // The picker's set button is pressed without moving it, so the birthday is its starting
        // value, which the wait below expects to be today.
        ShadowDialog.getLatestDialog().findViewById(R.id.dateslider_btn_set).performClick();
        AppDriver.click(add, R.id.btnSubmit);
        // The store keeps birthdays as MMdd with the leading zero.
        String today = new SimpleDateFormat("MMdd", Locale.CHINA).format(new Date());
        AppDriver.waitFor(() -> store().contains("\"birthday\":\"" + today + "\""), 15);

        Activity birthdays = fromMenu(list, R.id.ll_birthdayreminder);
        ListView dates = list(birthdays, R.id.lv_data);
        AppDriver.waitFor(() -> dates.getAdapter() != null, 10);
        // The title text is the failure message.
        assertTrue(text(birthdays, R.id.title_tv_right), dates.getAdapter().getCount() >= 1);
        AppDriver.click(birthdays, R.id.btn_send);
        // The send button's screen is found by class name among the started intents.
        Activity send = AppDriver.start(started(birthdays, "GroupSmsSendActivity_"));
        assertTrue(list(send, R.id.lv_contact).getAdapter().getCount() >= 1);

        Activity setting = fromMenu(list, R.id.ll_setting);
        AppDriver.click(setting, R.id.rl_enable);
        // Two clicks on the switch, after which an alarm is expected to be scheduled.
        AppDriver.click(setting, R.id.rl_enable);
        AlarmManager alarms = (AlarmManager) setting.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        // Firing the alarm's PendingIntent runs the reminder, which posts one notification and
        // schedules the next alarm.
        alarm.operation.send();
        NotificationManager notifications = (NotificationManager) setting.getSystemService(Context.NOTIFICATION_SERVICE);
        AppDriver.waitFor(() -> shadowOf(notifications).size() == 1, 15);
        // the next reminder is set for the 1st of next month
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        assertEquals(1, next.get(Calendar.DAY_OF_MONTH));
    }

    /** The birthday rows group the members by day, "0105" under the row "105". */
    @Test
    public void birthdayRowsFindTheirMembersWithoutTheLeadingZero() {
        ContactEntry january = new ContactEntry("甲", "13900000001");
        january.setBirthday("0105");
        ContactEntry december = new ContactEntry("乙", "13900000002");
        december.setBirthday("1203");
        ContactAdapter adapter = new ContactAdapter(Arrays.asList(january, december), RuntimeEnvironment.getApplication());
        // Row keys drop the month's leading zero, so 0105 becomes 105 while 1203 stays as it is.
        assertEquals("105", adapter.getItem(0));
        assertEquals(Arrays.asList(january), adapter.filterByDate("105"));
        // Unticking all leaves no checked contacts.
        adapter.setAllChecked(false);
        assertEquals(0, adapter.getCheckedContacts().size());
    }

    /**
     * The seed merchant logged in from the splash, the tools tab as it is without a server grid,
     * its member item.
     */
    private static ClientListActivity openClientList() {
        QfMainActivity main = AppDriver.mainScreen();
        AppDriver.click(main, R.id.main_tab_tool);
        AppMainActivity tools = (AppMainActivity) main.getLocalActivityManager().getCurrentActivity();
        // the server's config arrived, then taken back: the tools tab falls back to its own items
        AppDriver.waitFor(() -> tools.findViewById(R.id.grid_container) != null, 10);
        // Removing the entry and calling update redraws the tab with its fixed items, among them
        // the member item.
        tools.getSharedPreferences("jsonShare", 4).edit().remove("main").commit();
        tools.update(null, null);
        AppDriver.click(tools, R.id.layout_member);
        ClientListActivity list = AppDriver.next(ClientListActivity.class, 10);
        // The list loads after opening; loading goes false once the clients are in list.clients.
        AppDriver.waitFor(() -> !list.loading, 10);
        return list;
    }

    /** The next screen of one of the given class names that the activity starts, waiting while the app works; others skipped. */
    private static Intent started(Activity from, String... names) {
        // A one-element array lets the lambda store its result.
        Intent[] found = new Intent[1];
        AppDriver.waitFor(() -> {
            // Each started intent is taken off the queue in turn, so any screen that does not
            // match is consumed and lost to later checks.
            for (Intent intent; found[0] == null && (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
                for (String name : names) {
                    // The dot in the suffix stops a partial match: GroupSmsSendActivity_ matches a
                    // class named that way in any package, but not one named with a longer prefix.
                    found[0] = intent.getComponent().getClassName().endsWith("." + name) ? intent : found[0];
                }
            }
            return found[0] != null;
        }, 40);
        return found[0];
    }

    /**
     * A card payment of the seed merchant, the success screen's add-client form filled in for the
     * payer (孙八, 13900000007) and its dialog on to the client list: that list, loaded.
     */
    private static ClientListActivity clientAddedAfterPayment() {
        QfMainActivity main = AppDriver.mainScreen();
        // The amount 10 is entered on the acquiring screen before the seed's card is swiped.
        ReaderTest.charge((AcquiringActivity) main.getLocalActivityManager().getCurrentActivity(), "10");
        CardPaymentTest.signAndSubmit(ReaderTest.swipeCard(PaintActivity.class));
        AppDriver.click(AppDriver.next(SuccessResultActivity.class, 30), R.id.layout_add_member);
        Activity add = AppDriver.next(ClientAddFromSuccessResultActivity.class, 10);
        ((EditText) add.findViewById(R.id.et_name)).setText("孙八");
        ((EditText) add.findViewById(R.id.et_mobile)).setText("13900000007");
        AppDriver.click(add, R.id.btnSubmit);
        // The wait is for the success dialog itself, not just any dialog, because progress dialogs
        // come and go first.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && add.getString(R.string.client_add_success).equals(
                        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()), 15);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ClientListActivity list = AppDriver.next(ClientListActivity.class, 10);
        AppDriver.waitFor(() -> !list.loading, 10);
        return list;
    }

    /** A cash recharge of the given yuan from the client's detail: its result screen. */
    private static Activity rechargeByCash(ClientDetailActivity detail, String yuan) {
        AppDriver.click(detail, R.id.btn_recharge);
        ClientRechargeActivity recharge = (ClientRechargeActivity) AppDriver.next(detail);
        recharge.amountEdit.setText(yuan);
        // Cash asks for a confirmation, whose positive button starts the processing screen.
        AppDriver.click(recharge, R.id.btn_cash);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        Activity process = AppDriver.next(recharge);
        // The processing screen starts the result screen once the server has answered.
        AppDriver.waitFor(() -> shadowOf(process).peekNextStartedActivity() != null, 20);
        Activity result = AppDriver.next(process);
        assertEquals(View.VISIBLE, result.findViewById(R.id.linear_success).getVisibility());
        return result;
    }

    /** The member-card balance, in fen, that the server holds for the client added after the payment. */
    private static String addedClientsBalance() {
        // The first member record with this mobile is read; card_balance is in fen.
        return CardPaymentTest.serverRecords("members", "mobile", "13900000007").get(0).get("card_balance").getAsString();
    }

    private static ClientDetailActivity openDetail(ClientListActivity list, String name) {
        // The position is the client's index in list.clients, which the item click relies on; an
        // unknown name gives -1.
        int position = names(list).indexOf(name);
        list.listView.performItemClick(null, position, position);
        ClientDetailActivity detail = (ClientDetailActivity) AppDriver.next(list);
        AppDriver.waitFor(() -> !detail.loading, 10);
        return detail;
    }

    private static Activity openSmsManager() {
        return fromMenu(openClientList(), R.id.ll_groupsms);
    }

    /** The client list's menu item's screen. */
    private static Activity fromMenu(ClientListActivity list, int item) {
        // The popup is opened again on each call before its item is clicked.
        AppDriver.click(list, R.id.linear_add);
        list.popupWindow.getContentView().findViewById(item).performClick();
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

    /** The form's photo row: a gallery picture of the given name picked, and the crop screen's result handed back. */
    private static void cropFromGallery(Activity form, String name, Intent cropResult) {
        ContentValues file = new ContentValues();
        file.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        file.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // A media store row gives the gallery pick a real content Uri to hand back.
        Uri picture = form.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file);
        AppDriver.click(form, R.id.linear_pic);
        // Item 1 of the photo dialog starts the gallery pick.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // The first result is the gallery's picture; idle lets the form start the crop screen,
        // whose result is handed back second.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(picture));
        AppDriver.idle();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, cropResult);
        AppDriver.idle();
    }

    /** The message of the dialog that a submit's reply shows, once its progress is gone; dismissed. */
    private static String reply() {
        // ProgressDialog is a subclass of AlertDialog, so it is excluded explicitly to wait for
        // the reply's own dialog.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing(), 15);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // It is dismissed before reading so that the next reply cannot take it for a new one; the
        // shadow still gives the message.
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    private static String store() {
        // The whole store as one string, so the callers' contains checks match any substring
        // anywhere in it.
        return StandInServer.store().dump();
    }
}
