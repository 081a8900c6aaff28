/*
 * Drives the trade list tab, the trade detail, the receipt resend, the refund and the settlements
 * screens under Robolectric against StandInServer, which is reset with the readers before each
 * test so every test starts from the seed. tradeList logs in and waits for the seed's 50.00 row.
 * row and find walk the view tree to locate a row by its amount text, and openDetail clicks such a
 * row and waits for the detail's request to finish. Server-side effects are read back by parsing
 * the store's JSON dump in serverRecord, and on-screen ones through the latest toast or dialog.
 * The refund rules are checked case by case by starting TradeDetailActivity from a hand-built
 * intent instead of the list.
 */
package net.cyrabex.king.android.activity;

import static net.cyrabex.king.android.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.HashMap;

import net.cyrabex.king.android.AppDriver;
import net.cyrabex.king.android.AppTestRunner;
import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.view.ExpandListViewTradeList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The trade list tab, a trade's detail and its receipt, the refund, and the settlements, against
 * the server stand-in's seed (today's card payment 900000000004 of 50.00 and failed WeChat payment).
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class TradesTest {

    /**
     * The server is started once for the class; each test only resets its data.
     */
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void reset() throws Exception {
        // Both run before every test, so trades, receipts and reader state written by one test
        // never show in the next.
        StandInServer.reset();
        ReaderTest.freshReaders();
    }

    /** Splash, login as the seed's merchant, main screen, trade tab once its list has come. */
    static TradeListActivityV2 tradeList() {
        // mainScreen goes through the splash and the login before returning the hosting main
        // screen.
        QfMainActivity host = AppDriver.mainScreen();
        AppDriver.click(host, R.id.main_tab_tradelist);
        // The tabs are embedded activities of the host's LocalActivityManager, so the tab's screen
        // is read as its current activity rather than taken from a started intent.
        TradeListActivityV2 list = (TradeListActivityV2) host.getLocalActivityManager().getCurrentActivity();
        // The list loads asynchronously, so the test waits until the seed's 50.00 row is shown;
        // row returns null until then.
        AppDriver.waitFor(() -> row(list, "￥50.00") != null, 20);
        return list;
    }

    /** The shown text view under the root with the given id (any when 0) and text, else null. */
    static TextView find(View view, int id, String text) {
        // isShown is false when the view or any ancestor is hidden, so stale rows left in the tree
        // are skipped; id 0 accepts any id.
        if (view instanceof TextView && view.isShown() && (id == 0 || view.getId() == id)
                && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        // The search is depth-first in child order and returns the first match; a view that is not
        // a ViewGroup never enters the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The trade row whose amount reads as given. */
    static View row(TradeListActivityV2 list, String amount) {
        TextView found = find(list.getWindow().getDecorView(), R.id.amountTV, amount);
        // The amount text view sits two levels below the clickable row view, so the row is its
        // grandparent; a null result lets the waitFor lambdas poll until the row appears.
        return found == null ? null : (View) found.getParent().getParent();
    }

    /**
     * The cast fails with ClassCastException if the id names a view that is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String toast() {
        // Only the most recent toast is read, so each call must come straight after the action
        // that shows the expected toast.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    /** The server stand-in's first record in the list whose field holds the value, else null. */
    static JsonObject serverRecord(String list, String field, String value) {
        // The whole store is dumped and parsed on every call, and the named top-level array is
        // scanned in order.
        for (JsonElement e : JsonParser.parseString(StandInServer.store().dump()).getAsJsonObject().getAsJsonArray(list)) {
            // Every record scanned before the match must carry the field, otherwise get returns
            // null and getAsString throws.
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static TradeDetailActivity openDetail(TradeListActivityV2 list, String amount) {
        row(list, amount).performClick();
        // next waits up to 5 for the TradeDetailActivity that the row click started.
        TradeDetailActivity detail = (TradeDetailActivity) next(TradeDetailActivity.class, 5);
        // The loading indicator hides once the detail's request has come back, so the fields read
        // after this are filled.
        AppDriver.waitFor(() -> !detail.findViewById(R.id.pg_loading).isShown(), 20);
        return detail;
    }

    static EditText input(View view) {
        // The loop is skipped when the view is itself an EditText; otherwise the children are
        // searched depth-first and the first EditText found is returned.
        for (int i = 0; !(view instanceof EditText) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof EditText ? (EditText) view : null;
    }

    /** Types into the phone dialog that the resend button opens and presses OK. */
    static void sendReceiptTo(String phone) {
        // Assumes the latest dialog is the phone dialog opened by the resend button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        input(dialog.getWindow().getDecorView()).setText(phone);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the posted work, so the validation toast or the request's effects can be
        // checked right after.
        AppDriver.idle();
    }

    /**
     * The seed's card swiped on the reader screen that the app opened, then the cardholder's
     * signature, its confirmation and the trade's result screen, as the card payment goes.
     */
    static void cardAndSignature() {
        // swipeCard waits for the signature screen and signAndSubmit signs and confirms, as in a
        // card payment; the same path serves the refund.
        CardPaymentTest.signAndSubmit(ReaderTest.swipeCard(PaintActivity.class));
        next(SuccessResultActivity.class, 30);
    }

    @Test
    public void theMonthsTradesShowWithTodaysTotalsAndOpenTheirDetail() {
        TradeListActivityV2 list = tradeList();
        // The seed's failed 20.00 WeChat payment is listed below, but only the one successful
        // trade counts toward today's 1 and 50.00.
        assertEquals("1", text(list, R.id.today_deal_count));
        assertEquals("￥50.00", text(list, R.id.today_deal_money));
        View card = row(list, "￥50.00");
        assertEquals("622202******4567", text(card, R.id.cardTV));
        assertEquals("00:15:01", text(card, R.id.timeTV));
        View wechat = row(list, "￥20.00");
        assertEquals(list.getString(R.string.trade_faild), text(wechat, R.id.tv_status));

        TradeDetailActivity detail = openDetail(list, "￥50.00");
        assertEquals("￥50.00", text(detail, R.id.tv_amount));
        assertEquals("622202******4567", text(detail, R.id.tv_card));
        assertEquals("900000000004", text(detail, R.id.tv_syssn));
        assertEquals(detail.getString(R.string.consume), text(detail, R.id.tv_deal_type));
        // The seed trade is from today and not cancelled, so the refund button is shown.
        assertTrue(detail.findViewById(R.id.btn_refund).isShown());

        // fewer than a page of trades: nothing more to load
        ((ExpandListViewTradeList) list.findViewById(R.id.list)).getFooterView().performClick();
        assertEquals(list.getString(R.string.no_more_tradelist), toast());
    }

    @Test
    public void aCardPaymentShowsInTheListAndItsDetailShowsTheSignature() {
        TradeListActivityV2 list = tradeList();
        // getParent of an embedded tab activity is its host, which owns the tab buttons.
        QfMainActivity host = (QfMainActivity) list.getParent();
        AppDriver.click(host, R.id.main_tab_punch);
        ReaderTest.charge((AcquiringActivity) host.getLocalActivityManager().getCurrentActivity(), "128");
        cardAndSignature();
        // the trades tab shown again reloads its list
        AppDriver.click(host, R.id.main_tab_tradelist);
        // The reload is asynchronous, so the test waits for both the new row and the count, which
        // goes from 1 to 2 with the 128.00 payment added to the seed trade.
        AppDriver.waitFor(() -> row(list, "￥128.00") != null && "2".equals(text(list, R.id.today_deal_count)), 20);
        assertEquals("622202******4567", text(row(list, "￥128.00"), R.id.cardTV));

        TradeDetailActivity detail = openDetail(list, "￥128.00");
        assertEquals("622202******4567", text(detail, R.id.tv_card));
        // A drawable on iv_sign shows that the signature came back with the trade's detail.
        assertNotNull(((ImageView) detail.findViewById(R.id.iv_sign)).getDrawable());
    }

    @Test
    public void aReceiptIsResentToAValidPhoneOnlyAndOnlyFiveTimesADay() {
        TradeDetailActivity detail = openDetail(tradeList(), "￥50.00");
        AppDriver.click(detail, R.id.btn_resend);
        // This number is refused before anything is sent, and the refusal shows only as the
        // wrong-number toast.
        sendReceiptTo("12345678901");
        assertEquals(detail.getString(R.string.wrong_mobile_num), toast());
        sendReceiptTo("13900000009");
        AppDriver.waitFor(() -> detail.getString(R.string.send_receipt_success).equals(toast()), 20);
        // The server's receipt record links the contact number to the seed trade's syssn.
        assertEquals("900000000004", serverRecord("receipts", "contact", "13900000009").get("syssn").getAsString());
        // The preference holds the date and the sends left, joined by a colon; after this test's
        // single send it reads today's date followed by 4.
        assertEquals(CommonUtils.getCurrentDate() + ":4",
                BaseApplication.sessionStore.preferences.getString("send_receipt_time", ""));

        // Setting today's remaining count to 0 makes the next resend refuse at once with a toast
        // and no phone dialog.
        BaseApplication.sessionStore.preferences.edit().putString("send_receipt_time", CommonUtils.getCurrentDate() + ":0").commit();
        AppDriver.click(detail, R.id.btn_resend);
        assertEquals(detail.getString(R.string.sorry_cannot_send_receipt), toast());
    }

    @Test
    public void aRefundNeedsTheMerchantsPasswordAndTheCardAndThenShowsInTheList() {
        TradeListActivityV2 list = tradeList();
        AppDriver.click(openDetail(list, "￥50.00"), R.id.btn_refund);
        RepealActivity repeal = (RepealActivity) next(RepealActivity.class, 5);
        ((EditText) repeal.findViewById(R.id.et_password)).setText("654321");
        AppDriver.click(repeal, R.id.btn_next);
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20);
        assertEquals(BaseApplication.instance.getCacheValue("1116"),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The dialog is dismissed so that the later waits on getLatestDialog do not see it as
        // still showing.
        ShadowDialog.getLatestDialog().dismiss();

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A bonded device with this name is what the refund's reader step finds through the
        // Bluetooth shadow.
        BluetoothDevice reader = adapter.getRemoteDevice("00:15:83:00:00:01");
        shadowOf(reader).setName("QPOS3-00000001");
        shadowOf(adapter).setBondedDevices(Collections.singleton(reader));
        ((EditText) repeal.findViewById(R.id.et_password)).setText("123456");
        AppDriver.click(repeal, R.id.btn_next);
        cardAndSignature();
        // kept as the login keeps it, not readable back
        assertEquals(CommonUtils.md5("123456"), BaseApplication.sessionStore.getPwd());
        assertEquals(6, BaseApplication.tradeInfo.getType());
        // cancel 2 on the original trade record marks it as refunded; the detail test below shows
        // such a trade as a reversal.
        assertEquals("2", serverRecord("trades", "syssn", "900000000004").get("cancel").getAsString());

        // Calls the refresh listener directly, as a pull-down would, because the list does not
        // reload on its own here.
        new TradeListRefreshListener(list).onRefresh();
        AppDriver.waitFor(() -> row(list, "￥50.00") != null
                && list.getString(R.string.tradelist_cancel).equals(text(row(list, "￥50.00"), R.id.tv_status)), 20);
    }

    /** The detail of a trade row as the list hands it over. */
    static TradeDetailActivity detail(String date, String cancel, String respcd) {
        // The row map carries the fields that cacheTradeInfo reads, so the detail screen finds the
        // trade it would get from the list.
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("busicd", "000000");
        row.put("sysSn", "900000000001");
        row.put("chnltm", date + " 12:30:06");
        TradeListActivityV2.cacheTradeInfo(row);
        // The intent's extras decide the case: date for today or not, cancel for a reversed trade,
        // respcd and resperr for a failed one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeDetailActivity.class).putExtra("busicd", "000000")
                .putExtra("amountString", "128.00").putExtra("date", date).putExtra("dateTime", date + " 12:30:06")
                .putExtra("cancel", cancel).putExtra("respcd", respcd).putExtra("resperr", "余额不足");
        return (TradeDetailActivity) AppDriver.start(intent);
    }

    @Test
    public void onlyAStandingTradeOfTodayOffersTheRefund() {
        // Starting from the splash loads the app's cache, which the detail screen reads; the test
        // waits until it is ready.
        Activity splash = AppDriver.launch();
        AppDriver.waitFor(() -> BaseApplication.instance.isCacheReady(), 10);
        String today = CommonUtils.getCurrentDate();
        // Today, cancel 0 and respcd 0000 make the only combination that shows the refund button.
        assertTrue(detail(today, "0", "0000").findViewById(R.id.btn_refund).isShown());

        // A past date hides the refund but keeps the resend button.
        TradeDetailActivity yesterday = detail(CommonUtils.formatDate(2000, 1, 1), "0", "0000");
        assertFalse(yesterday.findViewById(R.id.btn_refund).isShown());
        assertTrue(yesterday.findViewById(R.id.btn_resend).isShown());

        // A cancelled trade is labelled as a reversal and shows no actions at all.
        TradeDetailActivity cancelled = detail(today, "2", "0000");
        assertEquals(cancelled.getString(R.string.consume_repeal), text(cancelled, R.id.tv_deal_type));
        assertFalse(cancelled.findViewById(R.id.linear_action).isShown());

        // A respcd other than 0000 shows the failure text in place of the number and the server's
        // error text in place of the syssn.
        TradeDetailActivity failed = detail(today, "0", "1051");
        assertEquals(failed.getString(R.string.tradedetail_fail), text(failed, R.id.tv_number));
        assertEquals("余额不足", text(failed, R.id.tv_syssn));
        assertFalse(failed.findViewById(R.id.linear_action).isShown());
    }

    @Test
    public void theSettlementsShowWhatTheServerSettledAndTheirDetail() {
        TradeListActivityV2 list = tradeList();
        AppDriver.click(list, R.id.rl_records);
        QingSuanListActivity settlements = (QingSuanListActivity) next(QingSuanListActivity.class, 5);
        // The wait needs both orders loaded and the pending row drawn before rows are looked up by
        // their status text.
        AppDriver.waitFor(() -> settlements.orderList.size() == 2 && find(settlements.getWindow().getDecorView(), 0, "等待划款") != null, 20);
        TextView paid = find(settlements.getWindow().getDecorView(), 0, "已划款");
        // The status text view's parent is the row view that the item click passes on.
        View row = (View) paid.getParent();
        assertEquals("B20001", settlements.orderList.get(1).getBiznum());
        String amount = text(row, R.id.tv_payamt);
        ((android.widget.ListView) settlements.findViewById(R.id.lv_qingsuan)).performItemClick(row, 2, 2);

        QingsuanDetailActivity detail = (QingsuanDetailActivity) next(QingsuanDetailActivity.class, 5);
        // ll_all becomes visible once the settlement's detail has loaded.
        AppDriver.waitFor(() -> detail.findViewById(R.id.ll_all).isShown(), 20);
        assertEquals(amount, text(detail, R.id.tv_payamt));
        assertNotNull(detail.detailBean);
        // The quota list shows one row for each entry in the detail's list.
        assertEquals(detail.detailBean.getDetaillist().size(), ((android.widget.ListView) detail.findViewById(R.id.lv_quota)).getCount());
        assertFalse(text(detail, R.id.tv_totalamt).isEmpty());
    }
}
