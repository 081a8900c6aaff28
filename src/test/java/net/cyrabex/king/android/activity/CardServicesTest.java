/*
 * Drives the tools tab's balance enquiry, credit-card repayment and transfer flows through the app
 * against StandInServer, which is started once and reset, with the readers, before each test.
 * Flows begin through fromGrid, which logs in and taps a grid item by its exact title. ReaderTest
 * swipes the card where a screen needs the reader, and the helpers then read screen text and
 * toasts. serverHas checks the server's store dump for expected JSON fragments. Each history list
 * is checked on a freshly built copy of its screen, which shows that the entries persist past the
 * screen's own instance.
 */
package net.cyrabex.king.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.cyrabex.king.android.AppDriver;
import net.cyrabex.king.android.AppTestRunner;
import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Balance enquiry, credit-card repayment and transfer to a card, each from the tools tab's
 * grid after the merchant's login, paid with the seed's debit card against the server stand-in;
 * each history kept across a restart of its screen.
 */
@RunWith(AppTestRunner.class)
public class CardServicesTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void reset() throws Exception {
        StandInServer.reset();
        ReaderTest.freshReaders();
    }

    /** The next screen of the given kind that the app starts (others started meanwhile are passed over). */
    static <T extends Activity> T next(Class<T> type) {
        // Every wait in this class gets the same 30-second limit.
        return AppDriver.next(type, 30);
    }

    /** Splash, login as the seed's merchant, the tools tab; taps the grid item with this title. */
    static void fromGrid(String title) {
        Activity splash = AppDriver.launch();
        // The login button is waited for because the splash screen shows it only after its own
        // startup checks.
        AppDriver.waitFor(() -> splash.findViewById(R.id.btn_login).isShown(), 10);
        AppDriver.click(splash, R.id.btn_login);
        Activity login = next(net.cyrabex.king.android.account.LoginActivity.class);
        type(login, R.id.et_account, "13800138000");
        type(login, R.id.et_password, "123456");
        AppDriver.click(login, R.id.btn_login);
        QfMainActivity main = next(QfMainActivity.class);
        AppDriver.click(main, R.id.main_tab_tool);
        // A one-element array lets the wait's lambda store the view it finds, since a local
        // variable captured by a lambda cannot be reassigned.
        View[] item = new View[1];
        AppDriver.waitFor(() -> (item[0] = find(main.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView(), title)) != null, 20);
        // The found view is the title text. The walk climbs its parents until a view with a click
        // listener is reached, which is the grid cell itself.
        while (!item[0].hasOnClickListeners()) {
            item[0] = (View) item[0].getParent();
        }
        item[0].performClick();
    }

    static View find(View view, String text) {
        // The match must be the whole text, not a substring as in CardPaymentTest.shows.
        // Visibility is not checked, and the first match depth first is returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void type(Activity activity, int id, String text) {
        // Focus comes first, so that focus listeners on the field run as they would when a user
        // types into it.
        activity.findViewById(id).requestFocus();
        ((EditText) activity.findViewById(id)).setText(text);
        // Idling runs whatever the field's text watchers posted to the main looper, before the
        // next step reads the field.
        AppDriver.idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String row(ListView list, int position, int id) {
        // Each row view is built fresh from the adapter, with no view to recycle, so rows can be
        // read even when the list has not laid them out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** A tap once the app's repeat-tap window (CommonUtils.isRapidRepeat, 800 ms) has passed. */
    static void tap(Activity activity, int id) {
        try {
            // 820 ms is 20 ms past the 800 ms window, so the click is never taken as a repeat of
            // the one before. An interruption fails the test with an AssertionError.
            Thread.sleep(820);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        AppDriver.click(activity, id);
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    /** The screen built again, as the system does when the merchant comes back to it. */
    static ListView restarted(Activity screen, int list) {
        // setup takes a new instance of the same screen class, with the same intent, through its
        // lifecycle to resumed. The original screen is left untouched.
        return (ListView) Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup().get().findViewById(list);
    }

    static boolean serverHas(String... fields) {
        // Each field is matched as a substring of the whole dump, so the fragments may come from
        // different records. With no fields, the result is true.
        String dump = StandInServer.store().dump();
        for (String field : fields) {
            if (!dump.contains(field)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void balanceEnquiryShownAndKeptInHistory() {
        fromGrid("余额查询");
        BalanceHistoryActivity history = next(BalanceHistoryActivity.class);
        tap(history, R.id.btn_check_balance);
        // The trade type is 5 for a balance enquiry here.
        assertEquals(5, BaseApplication.tradeInfo.getType());
        BalanceActivity balance = ReaderTest.swipeCard(BalanceActivity.class);
        assertEquals("10000.00元", text(balance, R.id.tv_balance));
        assertEquals("622202******4567", text(balance, R.id.tv_balance_card));
        tap(balance, R.id.btn_finish);
        assertTrue(balance.isFinishing());

        ListView list = restarted(history, R.id.listview);
        // Two rows are expected after one enquiry, and the assertions read that enquiry from
        // position 1.
        assertEquals(2, list.getCount());
        assertEquals("10000.00元", row(list, 1, R.id.tv_balance));
        View shown = list.getChildAt(1);
        for (int id : new int[] {R.id.tv_balance_card, R.id.tv_balance, R.id.tv_balance_time}) {
            // A width above zero on each field shows that the shown row was laid out with all
            // three values visible.
            assertTrue(shown.findViewById(id).getWidth() > 0);
        }
        // a past enquiry opens, and a long press deletes it
        shadowOf(list).performItemClick(1);
        assertEquals("10000.00元", text(next(BalanceActivity.class), R.id.tv_balance));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        // The first item of the long-press dialog deletes the entry, so a fresh screen then lists
        // one row.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(1, restarted(history, R.id.listview).getCount());
    }

    @Test
    public void creditRepaymentWithSwipedCardNumberPaidAndKeptInHistory() {
        fromGrid("信用卡还款");
        next(CreditPayHistoryActivity.class);
        CreditBankListActivity banks = next(CreditBankListActivity.class);
        // The button with value -1 is DialogInterface.BUTTON_POSITIVE; pressing it dismisses the
        // dialog the bank list shows first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        shadowOf((ListView) banks.findViewById(R.id.lv)).performItemClick(1);
        CreditPaySelectInputMethodActivity select = next(CreditPaySelectInputMethodActivity.class);
        tap(select, R.id.layout_swipe);
        // the reader reads the credit card's number and gives it back
        Intent read = shadowOf(select).getNextStartedActivityForResult().intent;
        // Type 7 marks the card-number read for a repayment. The result is then handed back by
        // hand, as the reader screen would do.
        assertEquals(7, BaseApplication.tradeInfo.getType());
        shadowOf(select).receiveResult(read, Activity.RESULT_OK, new Intent().putExtra("card_num", "6225880000005679"));
        CreditPayShowCardActivity form = next(CreditPayShowCardActivity.class);
        // The form groups the returned 16 digits in fours.
        assertEquals("6225 8800 0000 5679", text(form, R.id.et_receiver_cardnum));
        type(form, R.id.et_sender_amount, "100");
        type(form, R.id.et_phone_num, "13800138000");
        tap(form, R.id.btn_next);
        CreditPayConfirmActivity confirm = next(CreditPayConfirmActivity.class);
        assertEquals("100.00元", text(confirm, R.id.tv_trs_amount));
        // No fee is charged for the repayment.
        assertEquals("免费", text(confirm, R.id.tv_cost));
        tap(confirm, R.id.btn_submit);
        ReaderTest.swipeCard(CreditPayProcessActivity.class);
        CreditPayResultActivity result = next(CreditPayResultActivity.class);
        assertTrue(result.findViewById(R.id.linear_success).isShown());
        assertEquals("100.00元", text(result, R.id.tv_accounts_amount));
        // The system serial number shown on the result screen must appear in the server's store,
        // together with the repayment's business code and incoming card number.
        assertTrue(serverHas("\"busicd\":\"401000\"", "\"incardcd\":\"6225880000005679\"", "\"syssn\":\"" + text(result, R.id.tv_clisn_num) + "\""));

        tap(result, R.id.btn_success);
        CreditPayHistoryActivity history = next(CreditPayHistoryActivity.class);
        ListView list = restarted(history, R.id.listview);
        // History rows mask the card number to its last four digits.
        assertEquals("***5679", row(list, 1, R.id.tv_receiver_cd));
        assertEquals("招商银行", row(list, 1, R.id.tv_bankName));
        // the bank's icon is found by its name in pinyin
        assertTrue(list.getAdapter().getView(1, null, list).findViewById(R.id.iv_bank_icon).getBackground() instanceof BitmapDrawable);
        shadowOf(list).performItemClick(1);
        CreditPayShowCardActivity again = next(CreditPayShowCardActivity.class);
        // The past entry fills the form again, with the phone number grouped 3-4-4.
        assertEquals("138 0013 8000", text(again, R.id.et_phone_num));

        // a repayment that the server made but whose reply was lost: the result screen looks it up
        type(again, R.id.et_sender_amount, "50");
        tap(again, R.id.btn_next);
        tap(next(CreditPayConfirmActivity.class), R.id.btn_submit);
        // Holding the reply with code 0000, together with a 3-second request timeout, makes the
        // repayment succeed at the server while the app gets no answer. The result screen
        // therefore shows the unknown layout.
        StandInServer.setServerSetting("hold", "0000");
        BaseApplication.requestTimeout = 3;
        ReaderTest.swipeCard(CreditPayProcessActivity.class);
        CreditPayResultActivity unknown = next(CreditPayResultActivity.class);
        assertTrue(unknown.findViewById(R.id.linear_unknow).isShown());
        tap(unknown, R.id.btn_unkonw);
        // Tapping the unknown button queries the server and opens a new result screen, which finds
        // the 50.00 repayment.
        CreditPayResultActivity found = next(CreditPayResultActivity.class);
        assertTrue(found.findViewById(R.id.linear_success).isShown());
        assertEquals("50.00元", text(found, R.id.tv_accounts_amount));
    }

    @Test
    public void typedCreditCardNumberRefusedWhenMalformedOrUnmatched() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CreditPayActivity.class).putExtra("bank", "招商银行");
        // The cache is marked ready because the form is started directly, not through the grid and
        // login.
        BaseApplication.instance.markCacheReady();
        CreditPayActivity form = (CreditPayActivity) AppDriver.start(start);
        type(form, R.id.et_sender_amount, "100");
        type(form, R.id.et_phone_num, "13800138000");
        // Each case holds the card number, its confirmation, and the name of the string resource
        // expected in the toast. The first number matches its confirmation but is refused as an
        // invalid card. The second pair differs only in its last digit.
        String[][] cases = {{"6225880000005678", "6225880000005678", "bankcardinval"}, {"6225880000005679", "6225880000005670", "cardDifferent"}};
        for (String[] c : cases) {
            // the watcher groups a number from its second change on
            type(form, R.id.et_receiver_cardnum, c[0]);
            type(form, R.id.et_receiver_cardnum, c[0]);
            type(form, R.id.et_confirm, c[1]);
            type(form, R.id.et_confirm, c[1]);
            tap(form, R.id.btn_next);
            // The resource name is resolved to its id at run time, so the expected text follows
            // the app's own strings.
            assertEquals(form.getString(form.getResources().getIdentifier(c[2], "string", form.getPackageName())), toast());
            // No screen is started when the form refuses the numbers.
            assertNull(shadowOf(form).getNextStartedActivity());
        }
    }

    @Test
    public void transferPaidAndPayeeKeptInHistory() {
        fromGrid("转账");
        next(TrsPayHistoryActivity.class);
        TrsAccountBankListActivity banks = next(TrsAccountBankListActivity.class);
        // Position 5 in the bank list is the bank the form then shows.
        shadowOf((ListView) banks.findViewById(R.id.lv)).performItemClick(5);
        TrsAccountSelectInputMethodActivity select = next(TrsAccountSelectInputMethodActivity.class);
        tap(select, R.id.layout_keyboard);
        TrsAccountsTrsActivity form = next(TrsAccountsTrsActivity.class);
        assertEquals("招商银行", text(form, R.id.tv_input_bank));
        fill(form, "张三");
        // The form groups the 19-digit card number in fours.
        assertEquals("6222 0212 3456 7890 128", text(form, R.id.tv_receiver_cd));
        tap(form, R.id.btn_next);
        TrsAccountsConfirmActivity confirm = next(TrsAccountsConfirmActivity.class);
        assertEquals("200.00元", text(confirm, R.id.tv_trs_amount));
        // the init's tocard rate, 0.8 % of 200 yuan, between its floor and cap
        assertEquals("1.60元（由付款方承担）", text(confirm, R.id.tv_cost));
        tap(confirm, R.id.btn_submit);
        ReaderTest.swipeCard(TrsProcessActivity.class);
        TrsResultActivity result = next(TrsResultActivity.class);
        assertTrue(result.findViewById(R.id.linear_success).isShown());
        // The result masks the payee's card, keeping the first six and the last four digits.
        assertEquals("622202*********0128", text(result, R.id.tv_receiver_cardnum));
        assertTrue(serverHas("\"busicd\":\"420000\"", "\"incardcd\":\"6222021234567890128\"", "\"incardnm\":\"李四\""));

        tap(result, R.id.btn_success);
        TrsPayHistoryActivity history = next(TrsPayHistoryActivity.class);
        ListView list = restarted(history, R.id.listview);
        assertEquals("***0128", row(list, 1, R.id.tv_receiver_cd));
        assertEquals("招商银行", row(list, 1, R.id.tv_bankName));
        assertTrue(list.getAdapter().getView(1, null, list).findViewById(R.id.iv_bank_icon).getBackground() instanceof BitmapDrawable);
        // a past payee fills the form again
        shadowOf(list).performItemClick(1);
        TrsAccountsTrsShowCardActivity again = next(TrsAccountsTrsShowCardActivity.class);
        assertEquals("李四", text(again, R.id.tv_receiver_name));
        // The payer's 18-character ID number comes back grouped in fours.
        assertEquals("1101 0519 4912 3100 2X", text(again, R.id.et_sender_id));
    }

    /** The transfer form filled for the seed's card holder as payer, to 李四's card. */
    static void fill(Activity form, String payer) {
        // The same payee, card, ID number, phone and 200 amount are used each time; only the
        // payer's name varies.
        type(form, R.id.tv_receiver_name, "李四");
        type(form, R.id.tv_receiver_cd, "6222021234567890128");
        type(form, R.id.et_sender_name, payer);
        type(form, R.id.et_sender_id, "11010519491231002X");
        type(form, R.id.et_phone_num, "13800138000");
        type(form, R.id.et_sender_amount, "200");
    }

    @Test
    public void transferFormRefusesWrongIdNumberAndStrangerNames() {
        fromGrid("转账");
        next(TrsPayHistoryActivity.class);
        // The empty loop drains the queue of started screens, so the check at the end only sees
        // screens this form starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens the history opened meanwhile
        }
        TrsAccountsTrsActivity form = (TrsAccountsTrsActivity) AppDriver.start(
                new Intent(RuntimeEnvironment.getApplication(), TrsAccountsTrsActivity.class).putExtra("bank", "招商银行"));
        // The payer name passed here is not the settlement account name, and neither is the
        // payee's, so the form refuses them.
        fill(form, "王五");
        tap(form, R.id.btn_next);
        // neither name is the merchant's settlement account name
        assertEquals("转入转出账户至少有一个户名是[张三]", toast());
        type(form, R.id.et_sender_name, "张三");
        // This ID number changes the last character of the one fill typed, so it fails the form's
        // ID check.
        type(form, R.id.et_sender_id, "110105194912310021");
        tap(form, R.id.btn_next);
        assertEquals(form.getString(R.string.inputRightID), toast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
