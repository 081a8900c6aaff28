/*
 * Drives card payments end to end through the running app. Each test reaches the main screen's
 * take-payment tab, keys an amount, has ReaderTest swipe a card, signs on PaintActivity and
 * follows the screens the app starts until a result screen appears. It then checks the JSON that
 * StandInServer's store dumps. The server is started once for the class and reset before each
 * test, together with the readers and the card PIN and PAN system properties, so every test starts
 * from the seed data. The helpers drive views directly with clicks and synthetic touch events, and
 * serverRecords and shows read back the outcome.
 */
package net.cyrabex.king.android.activity;

import static net.cyrabex.king.android.AppDriver.next;
import static net.cyrabex.king.android.AppDriver.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.cyrabex.king.android.AppDriver;
import net.cyrabex.king.android.AppTestRunner;
import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.certificateupload.CertificatePreviewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Take a card payment on the main screen's first tab, sign, get the result from the server
 * stand-in, send the receipt; a refused, an unanswered and an interrupted trade.
 */
@RunWith(AppTestRunner.class)
public class CardPaymentTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void reset() throws Exception {
        // The reset runs before every test because earlier tests add trades, receipts and members,
        // and they change card balances that later assertions compare with the seed.
        StandInServer.reset();
        ReaderTest.freshReaders();
        // Two tests set these properties to change the card the reader presents; clearing them
        // here stops that card from carrying over into the next test.
        System.clearProperty("qpos.card.pin");
        System.clearProperty("qpos.card.pan");
    }

    /** Splash, login as the seed's merchant, main screen; returns its take-payment tab. */
    static AcquiringActivity login() {
        // The cast assumes the current tab right after login is the take-payment tab; any other
        // tab would make it throw a ClassCastException.
        return (AcquiringActivity) AppDriver.mainScreen().getLocalActivityManager().getCurrentActivity();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and metaState is 0. Each event is
        // therefore a fresh, single-pointer event at the view-local point (x, y).
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Draws a stroke of the given number of points on the paint screen's pad, then presses next. */
    static void sign(PaintActivity paint, int points) {
        // The drawing pad is taken as the first child of paint_container, so the pad is expected
        // to be added there as its only or first view.
        View pad = ((ViewGroup) paint.findViewById(R.id.paint_container)).getChildAt(0);
        touch(pad, MotionEvent.ACTION_DOWN, 60, 120);
        // With points = 20, one DOWN at (60, 120) is followed by moves at i = 1..18 and the UP at
        // i = 19. That gives x from 70 to 250, and y cycling through 132, 144, 156, 168, 120. With
        // points = 4 the stroke is DOWN, two moves and UP, which the app refuses as too simple.
        for (int i = 1; i < points; i++) {
            touch(pad, i == points - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 60 + i * 10, 120 + (i % 5) * 12);
        }
        // The next button gets only an UP event with no DOWN before it, so the screen is expected
        // to act on the UP itself.
        touch(paint.findViewById(R.id.next_btn), MotionEvent.ACTION_UP, 5, 5);
    }

    /** Signs on the pad, confirms the signature and submits it: the trade goes to the server. */
    public static void signAndSubmit(PaintActivity paint) {
        sign(paint, 20);
        // The 5 is the number of seconds AppDriver.next waits for the confirm screen. Submitting
        // there starts the trade process screen, which sends the trade.
        AppDriver.click(next(ConfirmSignActivity.class, 5), R.id.btn_submit);
        next(TradeProcessActivity.class, 5);
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    /** The server stand-in's records in the given list whose field holds the given value. */
    public static List<JsonObject> serverRecords(String list, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        // The whole store dump is parsed on each call, so records reflect the server's state at
        // that moment. The named list must be a top-level array of objects.
        for (JsonElement e : JsonParser.parseString(StandInServer.store().dump()).getAsJsonObject().getAsJsonArray(list)) {
            // The has check skips records without the field. A field whose value is not a
            // primitive would make getAsString throw.
            if (e.getAsJsonObject().has(field) && value.equals(e.getAsJsonObject().get(field).getAsString())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** Whether some visible text under the view contains the given text. */
    static boolean shows(View view, String text) {
        // Only views actually shown count, and the match is a substring, so "128.00" also matches
        // inside a longer text such as a formatted amount line.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // The search is depth first through the view tree. The loop condition stops at once for a
        // view that is not a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(ReceiptActivity receipt, String digits) {
        ((EditText) receipt.findViewById(R.id.et_smsValue)).setText("");
        for (char c : digits.toCharArray()) {
            // Each character is mapped to a button id named "btn" plus that character, so only
            // digits that have such keys can be typed.
            AppDriver.click(receipt, receipt.getResources().getIdentifier("btn" + c, "id", receipt.getPackageName()));
        }
    }

    @Test
    public void keypadAmountGoesToTheReaderAndZeroIsRefused() {
        AcquiringActivity tab = login();
        // Pressed with nothing entered, the amount is zero.
        AppDriver.click(tab, R.id.swing_card_ll);
        // the zero amount is refused after the network check: the amount row shakes
        AppDriver.waitFor(() -> tab.findViewById(R.id.linear_amount).getAnimation() != null, 10);
        // No trade is created when the amount is refused.
        assertNull(BaseApplication.tradeInfo);
        // The keys 1, 2, 8, point, 5 give "128.50".
        for (int id : new int[] {R.id.btn1, R.id.btn2, R.id.btn8, R.id.btnPoint, R.id.btn5}) {
            AppDriver.click(tab, id);
        }
        assertEquals("128.50", text(tab, R.id.numTV));
        // a short tap on delete takes one digit
        touch(tab.findViewById(R.id.btnDel), MotionEvent.ACTION_DOWN, 5, 5);
        touch(tab.findViewById(R.id.btnDel), MotionEvent.ACTION_UP, 5, 5);
        // Idling the main looper for one second runs any delayed callbacks that the delete key's
        // touch handling posted. The assertion after it then sees the result of that single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("128.00", text(tab, R.id.numTV));
        // decimals typed again after the point key: a zero fen replaces the one before
        for (int id : new int[] {R.id.btnPoint, R.id.btn5, R.id.btn5, R.id.btnPoint, R.id.btn5, R.id.btn0}) {
            AppDriver.click(tab, id);
        }
        assertEquals("128.50", text(tab, R.id.numTV));
        AppDriver.click(tab, R.id.swing_card_ll);
        // The wait ends either when the trade exists or when a dialog is showing, so both paths of
        // the app after the network check are covered.
        AppDriver.waitFor(() -> BaseApplication.tradeInfo != null || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10);
        Dialog peak = ShadowDialog.getLatestDialog();
        // If a dialog came up before the trade was created, its positive button is pressed to
        // continue to the reader.
        if (BaseApplication.tradeInfo == null && peak instanceof AlertDialog) {
            ((AlertDialog) peak).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertTrue(started(ReaderActivity.class, 10).getBooleanExtra("needIconTitle", false));
        // The trade type is 1 for a card payment here. The amount is sent in fen, so 128.50
        // becomes "12850".
        assertEquals(1, BaseApplication.tradeInfo.getType());
        assertEquals("12850", BaseApplication.tradeInfo.getTxamt());
    }

    @Test
    public void signedPaymentSucceedsAndItsReceiptGoesToThePayer() {
        ReaderTest.charge(login(), "128");
        signAndSubmit(ReaderTest.swipeCard(PaintActivity.class));
        // The client serial number is read before the result screen, because it is the key used to
        // find this trade among the server's records.
        String clisn = BaseApplication.tradeInfo.getClisn();
        SuccessResultActivity success = next(SuccessResultActivity.class, 30);
        assertEquals(success.getString(R.string.result_deal_amount, "128.00"), text(success, R.id.tv_amount));
        // the trade's QR code: the QR host answers its picture's address, then the picture
        AppDriver.waitFor(() -> ((ImageView) success.findViewById(R.id.iv_qr_code)).getDrawable() instanceof BitmapDrawable, 20);
        JsonObject trade = serverRecords("trades", "clisn", clisn).get(0);
        assertEquals("12800", trade.get("txamt").getAsString());
        assertEquals("0000", trade.get("respcd").getAsString());
        // The stored card number is masked, keeping the first six and the last four digits.
        assertEquals("622202******4567", trade.get("cardcd").getAsString());
        assertTrue(trade.get("signature").getAsString().length() > 0);
        // The seed card balance is 1000000 fen. After the 12800 fen payment it must be 987200.
        assertEquals(String.valueOf(1000000 - 12800), serverRecords("cards", "pan", "6222020000001234567").get(0).get("balance").getAsString());

        AppDriver.click(success, R.id.btn_send_receipt);
        ReceiptActivity receipt = next(ReceiptActivity.class, 5);
        // This first number is refused locally with the wrong-mobile-number toast, so nothing
        // reaches the server.
        type(receipt, "12900000001");
        AppDriver.click(receipt, R.id.btn_submit);
        assertEquals(receipt.getString(R.string.wrong_mobile_num), toast());
        type(receipt, "13700000009");
        AppDriver.click(receipt, R.id.btn_submit);
        // The hidden progress bar marks the end of the receipt request, so the server's records
        // below are complete.
        AppDriver.waitFor(() -> !receipt.findViewById(R.id.rl_progress_bar).isShown(), 20);
        assertEquals(1, serverRecords("receipts", "contact", "13700000009").size());
        // Sending the receipt also records the payer as a member, and the dialog below reports a
        // count of 1 for this payer.
        assertEquals(1, serverRecords("members", "mobile", "13700000009").size());
        AlertDialog member = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(receipt.getString(R.string.client_expense_detail, "1"), shadowOf(member).getMessage().toString());
        member.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the main screen switch tabs after the dialog's button, before the current
        // tab is read.
        AppDriver.idle();
        Activity list = BaseApplication.instance.qfMainActivity.getLocalActivityManager().getCurrentActivity();
        assertEquals(TradeListActivityV2.class, list.getClass());
        AppDriver.waitFor(() -> shows(list.getWindow().getDecorView(), "128.00"), 20);
    }

    @Test
    public void missingOrTooSimpleSignatureIsRefusedAndResigningClearsThePad() {
        ReaderTest.charge(login(), "128");
        // PaintActivity is built directly through its controller, with the intent a swiped card
        // would give. The test can then pause and resume that same instance.
        ActivityController<PaintActivity> screen = Robolectric.buildActivity(PaintActivity.class, ReaderTest.swipedCard(PaintActivity.class)).setup();
        PaintActivity paint = screen.get();
        // Pressing next with an empty pad shows the no-signature toast.
        touch(paint.findViewById(R.id.next_btn), MotionEvent.ACTION_UP, 5, 5);
        assertEquals(paint.getString(R.string.no_sign), toast());
        sign(paint, 4);
        assertEquals(paint.getString(R.string.sign_too_simple), toast());
        sign(paint, 20);
        AppDriver.click(next(ConfirmSignActivity.class, 5), R.id.btn_back);
        // Pausing and resuming after coming back from the confirm screen clears the pad. Pressing
        // next once more therefore reports that there is no signature again.
        screen.pause().resume();
        touch(paint.findViewById(R.id.next_btn), MotionEvent.ACTION_UP, 5, 5);
        assertEquals(paint.getString(R.string.no_sign), toast());
    }

    @Test
    public void paymentOverTheMerchantsLimitFailsWithItsTipAndTheNextPaymentReachesTheReader() {
        AcquiringActivity tab = login();
        // 60000 is above the seed merchant's limit, so the server refuses the trade.
        ReaderTest.charge(tab, "60000");
        signAndSubmit(ReaderTest.swipeCard(PaintActivity.class));
        FailedResultActivity failed = next(FailedResultActivity.class, 30);
        assertEquals(failed.getString(R.string.beyond_the_limits_tip), text(failed, R.id.tv_tips));
        assertEquals(failed.getString(R.string.dial_qf_phone), text(failed, R.id.btn_payment_one));
        // A refused trade leaves no trade record at the server under its client serial number.
        assertTrue(serverRecords("trades", "clisn", BaseApplication.tradeInfo.getClisn()).isEmpty());

        // The second button returns to the take-payment tab with the old amount still entered,
        // which is why it is cleared next.
        AppDriver.click(failed, R.id.btn_payment_two);
        // the delete key held until the amount is cleared, then 128.00
        touch(tab.findViewById(R.id.btnDel), MotionEvent.ACTION_DOWN, 5, 5);
        // Holding the key for a second, with delayed callbacks run in between, clears the whole
        // amount, unlike the short tap in the first test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(tab.findViewById(R.id.btnDel), MotionEvent.ACTION_UP, 5, 5);
        ReaderTest.charge(tab, "128");
        signAndSubmit(ReaderTest.swipeCard(PaintActivity.class));
        next(SuccessResultActivity.class, 30);
        assertEquals("12800", serverRecords("trades", "clisn", BaseApplication.tradeInfo.getClisn()).get(0).get("txamt").getAsString());
    }

    @Test
    public void wrongPinOnTheReaderFailsWithTheServersReason() {
        // The reader presents this PIN, which does not match the seed card's PIN.
        System.setProperty("qpos.card.pin", "111111");
        ReaderTest.charge(login(), "128");
        signAndSubmit(ReaderTest.swipeCard(PaintActivity.class));
        FailedResultActivity failed = next(FailedResultActivity.class, 30);
        assertEquals("密码错误", text(failed, R.id.tv_tips));
        // The failed trade leaves the seed balance of 1000000 fen untouched.
        assertEquals("1000000", serverRecords("cards", "pan", "6222020000001234567").get(0).get("balance").getAsString());
    }

    @Test
    public void creditCardPaymentAboveTheThresholdAsksForTheCertificate() {
        // These properties make the reader present a credit card and its PIN for this test only;
        // reset clears them.
        System.setProperty("qpos.card.pan", "6225880000005678");
        System.setProperty("qpos.card.pin", "654321");
        ReaderTest.charge(login(), "15000");
        signAndSubmit(ReaderTest.swipeCard(PaintActivity.class));
        next(SuccessResultActivity.class, 30);
        // A card type of "02" marks the credit card. With 15000 above the threshold, the app goes
        // on to the certificate screen.
        assertEquals("02", BaseApplication.tradeInfo.getCardTp());
        started(CertificatePreviewActivity.class, 5);
    }

    @Test
    public void unansweredPaymentIsUnknownUntilTheQueryFindsNoTrade() throws Exception {
        ReaderTest.charge(login(), "128");
        PaintActivity paint = ReaderTest.swipeCard(PaintActivity.class);
        // The silenced pay server is restored when the try block ends, even if an assertion fails
        // inside it.
        try (AutoCloseable silent = AppDriver.silentPayServer()) {
            signAndSubmit(paint);
            UnkonwResultActivity unknown = next(UnkonwResultActivity.class, 30);
            assertEquals(unknown.getString(R.string.deal_exception), text(unknown, R.id.tv_result));
            // pendingState leaves -1 once the screen has settled its pending query; only after
            // that is the search button pressed.
            AppDriver.waitFor(() -> unknown.pendingState != -1, 20);
            AppDriver.click(unknown, R.id.btn_search);
            FailedResultActivity failed = next(FailedResultActivity.class, 20);
            assertEquals(failed.getString(R.string.not_good_network), text(failed, R.id.tv_tips));
        }
    }

    @Test
    public void paymentLeftInProcessWithoutItsAnswerIsReversedAfterTheNextStartsLogin() {
        ReaderTest.charge(login(), "128");
        PaintActivity paint = ReaderTest.swipeCard(PaintActivity.class);
        String clisn = BaseApplication.tradeInfo.getClisn();
        // The server setting holds the pay reply, and the trade ends with response code 1101. The
        // 3-second trade timeout means the app stops waiting before any answer comes.
        StandInServer.setServerSetting("hold", "1101");
        BaseApplication.tradeTimeout = 3;
        signAndSubmit(paint);
        started(UnkonwResultActivity.class, 30); // the app is closed before its result screen comes
        // A second launch has to find the unanswered trade after login and look it up.
        AppDriver.launch();
        next(QfMainActivity.class, 20);
        DealExceptionTradeActivity settled = next(DealExceptionTradeActivity.class, 40);
        AppDriver.waitFor(() -> settled.findViewById(R.id.linear_fail).isShown(), 20);
        assertEquals("\uffe5128.00", text(settled, R.id.tv_fail_amount));
        JsonObject trade = serverRecords("trades", "clisn", clisn).get(0);
        // The trade is stored with code 1101 and cancel "1", which means it was reversed. The card
        // balance stays at 1000000 fen.
        assertEquals("1101", trade.get("respcd").getAsString());
        assertEquals("1", trade.get("cancel").getAsString());
        assertEquals("1000000", serverRecords("cards", "pan", "6222020000001234567").get(0).get("balance").getAsString());
    }

    @Test
    public void interruptedTradeIsLookedUpAndShownDoneOrFailed() {
        login();
        // The time is taken from the seed trade with system serial 900000000009, so the lookup
        // below has a matching trade at the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealExceptionTradeActivity.class)
                .putExtra("txdtm", serverRecords("trades", "syssn", "900000000009").get(0).get("txdtm").getAsString())
                .putExtra("clisn", "000109").putExtra("txamt", "8000");
        DealExceptionTradeActivity found = (DealExceptionTradeActivity) AppDriver.start(intent);
        AppDriver.waitFor(() -> found.findViewById(R.id.linear_success).isShown(), 20);
        assertEquals("622202******4567", text(found, R.id.tv_success_cardcd));
        // The same intent is changed in place; only the client serial number differs, and with no
        // trade matching it the fail layout is shown.
        DealExceptionTradeActivity missing = (DealExceptionTradeActivity) AppDriver.start(intent.putExtra("clisn", "999999"));
        AppDriver.waitFor(() -> missing.findViewById(R.id.linear_fail).isShown(), 20);
    }
}
