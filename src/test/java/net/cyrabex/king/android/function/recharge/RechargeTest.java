/*
 * Drives the phone top-up flow from the tools tab's top-up web page. The page's script is imitated
 * by passing crafted links straight to the web view client, whether as a JSON command in a message
 * parameter or as a plain address. A pay command leads through the card reader to the top-up
 * process and result screens, and the server's stored trades are checked against the result.
 * Further tests cover a refused and an unanswered top-up, picking the phone from a contacts
 * provider registered by the test, an amount that is not a number, and the agent-apply reminder
 * and help page.
 */
package net.cyrabex.king.android.function.recharge;

import static net.cyrabex.king.android.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.cyrabex.king.android.AppDriver;
import net.cyrabex.king.android.AppTestRunner;
import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.AppMainWebActivity;
import net.cyrabex.king.android.activity.QfMainActivity;
import net.cyrabex.king.android.activity.ReaderTest;
import net.cyrabex.king.android.base.BaseApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * A phone top-up paid by card, from the tools tab's top-up page (its web page's commands
 * given as the page sends them) through the card read to the result; contacts, a malformed amount,
 * a refused and an unanswered top-up, the agent-apply and help pages.
 */
@RunWith(AppTestRunner.class)
public class RechargeTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void reset() throws Exception {
        StandInServer.reset();
        ReaderTest.freshReaders();
    }

    /** Splash, login as the seed's merchant, the tools tab's phone top-up item: its page, loaded. */
    static RechargeDefaultActivity topUpPage() {
        QfMainActivity main = AppDriver.mainScreen();
        AppDriver.click(main, R.id.main_tab_tool);
        Activity tools = main.getLocalActivityManager().getCurrentActivity();
        // Waits for the tools grid to be built; the top-up item is the first part of the grid's
        // second child.
        AppDriver.waitFor(() -> tools.findViewById(R.id.grid_container) != null, 10);
        ((ViewGroup) tools.findViewById(R.id.grid_container)).getChildAt(1).findViewById(R.id.grid_part_layout_1).performClick();
        RechargeDefaultActivity page = next(RechargeDefaultActivity.class, 5);
        // The web view client must be set before pageOpens, which calls it directly.
        AppDriver.waitFor(() -> shadowOf(page.webView).getWebViewClient() != null, 5);
        assertEquals("https://merchant.example/mobile/account/recharge", shadowOf(page.webView).getLastLoadedUrl());
        return page;
    }

    /** A link the page follows: a command (type, params) as the page's script sends it, else a plain address. */
    static void pageOpens(RechargeDefaultActivity page, String type, String params) throws Exception {
        // With no type, params is used as a plain address; otherwise it becomes a URL-encoded JSON
        // message whose "sm" part names the setPhone callback and the type, for example type
        // "recharge" with params "{}".
        String url = type == null ? params : "https://merchant.example/app?message=" + URLEncoder.encode(
                "{\"sm\":{\"callback\":\"setPhone\",\"type\":\"" + type + "\"},\"params\":" + params + "}", "UTF-8");
        // Calling the client directly stands in for the web view following the link; idle then
        // lets any work it posted run.
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, url);
        AppDriver.idle();
    }

    /** The page asks to pay the amount for the phone; the reader screen opens and reads the seed's card: the start of the top-up's process screen. */
    static Intent payByCard(RechargeDefaultActivity page, String amount) throws Exception {
        pageOpens(page, "swipecardpage", "{\"amount\":\"" + amount + "\",\"phonenum\":\"13900000001\"}");
        assertEquals(13, BaseApplication.tradeInfo.getType());
        // Only the intent for the process screen is returned, not started, so a test can start it
        // under a silent server.
        return ReaderTest.swipedCard(RechargeProcessActivity.class);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static List<JsonObject> serverTrades(String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        // Parses the server store's dump and keeps each trade in its "trades" array whose field,
        // read as a string, equals the value; trades without the field are skipped and no match
        // gives an empty list.
        for (JsonElement e : JsonParser.parseString(StandInServer.store().dump()).getAsJsonObject().getAsJsonArray("trades")) {
            if (e.getAsJsonObject().has(field) && value.equals(e.getAsJsonObject().get(field).getAsString())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    @Test
    public void topUpPaidByCardEndsOnItsResultAndIsAmongTheServersTrades() throws Exception {
        AppDriver.start(payByCard(topUpPage(), "50"));
        RechargeResultActivity result = next(RechargeResultActivity.class, 30);
        assertTrue(result.findViewById(R.id.linear_success).isShown());
        assertEquals("13900000001", text(result, R.id.tv_phone_number));
        assertEquals("50.00" + result.getString(R.string.dollar), text(result, R.id.tv_amount));
        // This result masks six digits of the card, where the pre-authorisation list shows three.
        assertEquals("622202******4567", text(result, R.id.tv_cardnum));
        JsonObject trade = serverTrades("phonenum", "13900000001").get(0);
        assertEquals("500000", trade.get("busicd").getAsString());
        // The page sent "50" and the server stores 5000, a hundred times the amount.
        assertEquals("5000", trade.get("txamt").getAsString());
        assertEquals("0000", trade.get("respcd").getAsString());
    }

    @Test
    public void refusedTopUpShowsTheServersReason() throws Exception {
        // The server refuses 20000, the result shows its reason text, and no trade for the phone
        // is stored.
        AppDriver.start(payByCard(topUpPage(), "20000"));
        RechargeResultActivity result = next(RechargeResultActivity.class, 30);
        assertTrue(result.findViewById(R.id.linear_failure).isShown());
        assertEquals("余额不足", text(result, R.id.tv_failed_text));
        assertTrue(serverTrades("phonenum", "13900000001").isEmpty());
    }

    @Test
    public void unansweredTopUpIsPendingUntilItsQueryFindsNoTrade() throws Exception {
        Intent process = payByCard(topUpPage(), "50");
        // The server stays silent only inside this block and is restored when the resource closes.
        try (AutoCloseable silent = AppDriver.silentPayServer()) {
            AppDriver.start(process);
            RechargeResultActivity pending = next(RechargeResultActivity.class, 30);
            assertTrue(pending.findViewById(R.id.linear_unknow).isShown());
            // Refresh queries the trade; finding none, a new result screen shows failure with the
            // network message.
            AppDriver.click(pending, R.id.btn_refresh);
            RechargeResultActivity failed = next(RechargeResultActivity.class, 20);
            assertTrue(failed.findViewById(R.id.linear_failure).isShown());
            assertEquals(failed.getString(R.string.not_good_network), text(failed, R.id.tv_failed_text));
        }
    }

    /** The phone book as the contacts provider gives it: contact 7 with the given numbers. */
    static void contacts(String... numbers) {
        // Phone-number queries get a cursor with one NUMBER row per given number; any other
        // contacts query gets one _id row holding "7".
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                boolean phones = uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString());
                MatrixCursor cursor = new MatrixCursor(new String[] {phones ? ContactsContract.CommonDataKinds.Phone.NUMBER : "_id"});
                for (String row : phones ? numbers : new String[] {"7"}) {
                    cursor.addRow(new Object[] {row});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    static void pickContact(RechargeDefaultActivity page) throws Exception {
        // A "recharge" command makes the page start a pick activity for a result, which is
        // answered with contact 7's URI.
        pageOpens(page, "recharge", "{}");
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        AppDriver.idle();
    }

    @Test
    public void phoneComesFromTheContactsAndAMalformedAmountIsRefused() throws Exception {
        RechargeDefaultActivity page = topUpPage();
        contacts("13900000002");
        pickContact(page);
        // One number goes straight into the page through setPhone.
        assertEquals("javascript:setPhone('13900000002')", shadowOf(page.webView).getLastLoadedUrl());
        contacts("13900000004", "13900000005");
        pickContact(page);
        // Two numbers bring up a choice dialog; cancelling it sets nothing.
        ShadowDialog.getLatestDialog().cancel();
        contacts("13900000003", "010-8888'1234");
        pickContact(page);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choice).clickOnItem(1);
        // Item 1 is the second number, and its apostrophe is backslash-escaped inside the script
        // string.
        assertEquals("javascript:setPhone('010-8888\\'1234')", shadowOf(page.webView).getLastLoadedUrl());

        // Drains the screens started so far so the next check sees only what the malformed amount
        // starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started so far
        }
        // "5x" is not a number, so no screen starts and no trade amount is set.
        pageOpens(page, "swipecardpage", "{\"amount\":\"5x\",\"phonenum\":\"13900000001\"}");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(BaseApplication.tradeInfo.getTxamt());
    }

    @Test
    public void agentApplyAndHelpPagesOpen() throws Exception {
        RechargeDefaultActivity page = topUpPage();
        pageOpens(page, null, "https://merchant.example/mobile/account/recharge_help");
        // A plain address is loaded into the page's own web view.
        assertEquals("https://merchant.example/mobile/account/recharge_help", shadowOf(page.webView).getLastLoadedUrl());
        // With this user code the same pay command shows a reminder dialog instead of opening the
        // reader, and its positive button opens the signup page in the app's web screen.
        BaseApplication.instance.userInfo.setUserCode("1");
        pageOpens(page, "swipecardpage", "{\"amount\":\"50\",\"phonenum\":\"13900000001\"}");
        AlertDialog apply = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.easy_register_user_reminder), shadowOf(apply).getMessage().toString());
        apply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppMainWebActivity web = next(AppMainWebActivity.class, 5);
        assertEquals("https://merchant.example/mobile/account/signup2", web.getIntent().getStringExtra("webURL"));
    }
}
