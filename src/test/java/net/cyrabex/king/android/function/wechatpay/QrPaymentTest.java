/*
 * Drives the app's QR payment screens against StandInServer and checks both what the screens show
 * and the trades the server stores. Each case keys an amount on the payment tab with pay and taps
 * a tile. scan first sets the zxing.code property and then follows the scanner to the wait screen.
 * serverTrade looks a trade up in the server's JSON dump by its amount in cents, and
 * listedAndRefunded carries a paid trade from the result screen through the list tab and detail to
 * a refund. The server starts once for the class, and each case begins from a reset store and a
 * zeroed saved amount. The scanned code is cleared after every case, so no case sees another's
 * trades, amount or code.
 */
package net.cyrabex.king.android.function.wechatpay;

import static net.cyrabex.king.android.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dtr.zxing.activity.CaptureActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.cyrabex.king.android.AppDriver;
import net.cyrabex.king.android.AppTestRunner;
import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.QfMainActivity;
import net.cyrabex.king.android.activity.RepealActivity;
import net.cyrabex.king.android.activity.TradeDetailActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.function.alipay.AlipayActiveWebActivity;
import net.cyrabex.king.android.function.alipay.AlipayQrcodeActivity;
import net.cyrabex.king.android.function.alipay.AlipayQrcodeResultActivity;
import net.cyrabex.king.android.function.alipay.AlipayRepealCollectionProcessActivity;
import net.cyrabex.king.android.function.alipay.AlipayRepealCollectionResultActivity;
import net.cyrabex.king.android.function.alipay.AlipayRepealProcessActivity;
import net.cyrabex.king.android.function.alipay.AlipayRepealResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * Alipay and WeChat QR payments from the payment tab, paid through the server stand-in,
 * listed and refunded; a WeChat code scanned with the scanner stand-in; abandoned codes cancelled
 * or closed; a scanned code left unanswered reversed; the Alipay activation page.
 */
@RunWith(AppTestRunner.class)
public class QrPaymentTest {

    @BeforeClass
    public static void server() {
        // Started once for the whole class; the per-case reset below only empties its store.
        StandInServer.start();
    }

    @Before
    public void reset() {
        // An empty store means the first trade serverTrade finds for an amount belongs to the
        // running case.
        StandInServer.reset();
        // the amount keyed in an earlier case of this JVM
        BaseApplication.savedYuanDigits = "0";
    }

    @After
    public void noCode() {
        // Cleared after every case, so a case that pays without scan never starts with a code an
        // earlier scan case set.
        System.clearProperty("zxing.code");
    }

    /** Splash, login as the seed's merchant: the payment tab. */
    static Activity login() {
        return AppDriver.mainScreen().getLocalActivityManager().getCurrentActivity();
    }

    /** Keys in the yuan on the payment tab and taps the tile. */
    static void pay(String yuan, int tile) {
        Activity tab = login();
        // Each character becomes a button id looked up by name at run time. For "86" the loop taps
        // btn8 and then btn6, so only characters with a matching btn id in the layout can be
        // keyed.
        for (char c : yuan.toCharArray()) {
            AppDriver.click(tab, tab.getResources().getIdentifier("btn" + c, "id", tab.getPackageName()));
        }
        AppDriver.click(tab, tile);
    }

    /** The WeChat tile with the scanner stand-in reading the given code: the wait screen it opens. */
    static WeChatScanQrActivity scan(String yuan, String code) {
        // Set before the tile is tapped, so the property is already in place when the scanner
        // screen opens.
        System.setProperty("zxing.code", code);
        pay(yuan, R.id.wechat_ll);
        // The scanner screen opens first, and the wait screen returned to the caller follows it.
        next(CaptureActivity.class, 10);
        return next(WeChatScanQrActivity.class, 5);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * shown TextView whose text matches exactly, or null. For a leaf view the loop condition fails
     * at once, so only ViewGroups are descended.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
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

    /** The server stand-in's first trade of the given amount (cents): the payment, not its refund. */
    static JsonObject serverTrade(String txamt) {
        // Trades are scanned in their stored order, and the amount is compared as a string of
        // cents, so 86 yuan must be asked for as "8600".
        for (JsonElement e : JsonParser.parseString(StandInServer.store().dump()).getAsJsonObject().getAsJsonArray("trades")) {
            if (txamt.equals(e.getAsJsonObject().get("txamt").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static AlertDialog dialog() {
        // Returns only once the latest dialog exists and is showing; the cast expects that dialog
        // to be an AlertDialog.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The paid result's button, the trade's row in the list tab, its detail and the refund with the merchant's password. */
    static void listedAndRefunded(AlipayQrcodeResultActivity result, String yuan) {
        // The serial number is read before the refund so it can be compared with the trade found
        // by the same amount afterwards.
        String syssn = serverTrade(yuan + "00").get("syssn").getAsString();
        assertEquals(yuan + ".00元", text(result, R.id.tv_amount));
        AppDriver.click(result, R.id.btn_success);
        QfMainActivity main = BaseApplication.instance.qfMainActivity;
        // the main screen back as the result closes: its payment tab starts again from 0.00
        Activity tab = main.getLocalActivityManager().getActivity("tab0");
        // onResume is delivered to the embedded payment tab by hand through its Instrumentation,
        // so the reset of its amount can be checked.
        ReflectionHelpers.<Instrumentation>getField(tab, "mInstrumentation").callActivityOnResume(tab);
        assertEquals("0.00", text(tab, R.id.numTV));
        // Once the result has closed, the current tab is the trade list, where the row is searched
        // for.
        Activity list = main.getLocalActivityManager().getCurrentActivity();
        View[] row = new View[1];
        // The one-element array lets the lambda hand the found view out; for "86" the row text
        // searched for is "￥86.00".
        AppDriver.waitFor(() -> (row[0] = find(list.getWindow().getDecorView(), "￥" + yuan + ".00")) != null, 20);
        ((View) row[0].getParent().getParent()).performClick();
        TradeDetailActivity detail = next(TradeDetailActivity.class, 5);
        AppDriver.waitFor(() -> detail.findViewById(R.id.btn_refund).isShown(), 20);
        AppDriver.click(detail, R.id.btn_refund);
        RepealActivity repeal = next(RepealActivity.class, 5);
        ((EditText) repeal.findViewById(R.id.et_password)).setText("123456");
        AppDriver.click(repeal, R.id.btn_next);
        next(AlipayRepealProcessActivity.class, 20);
        AlipayRepealResultActivity done = next(AlipayRepealResultActivity.class, 30);
        assertTrue(done.findViewById(R.id.linear_success).isShown());
        // After the refund the first trade of the amount is still the original payment, and its
        // cancel field reads "2".
        assertEquals(syssn, serverTrade(yuan + "00").get("syssn").getAsString());
        assertEquals("2", serverTrade(yuan + "00").get("cancel").getAsString());
    }

    /** The Alipay code for the amount, shown once the server has made the trade. */
    static AlipayQrcodeActivity alipayQr(String yuan) {
        pay(yuan, R.id.alipay_ll);
        AlipayQrcodeActivity qr = next(AlipayQrcodeActivity.class, 10);
        // The loading panel hides once the server has answered, and only then must the code image
        // be a bitmap.
        AppDriver.waitFor(() -> !qr.findViewById(R.id.linear_loading_qrcode).isShown(), 20);
        assertTrue(((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable() instanceof BitmapDrawable);
        return qr;
    }

    @Test
    public void alipayQrIsPolledUntilPaidThenListedAndRefunded() {
        alipayQr("86");
        // markPaid returns whether the server found the serial number; the screen keeps polling
        // until it sees the payment and opens the result.
        assertTrue(StandInServer.markPaid(serverTrade("8600").get("syssn").getAsString()));
        listedAndRefunded(next(AlipayQrcodeResultActivity.class, 30), "86");
    }

    @Test
    public void wechatQrIsPolledUntilPaidThenListedAndRefunded() {
        // as after a WeChat QR payment, which the result screen remembers
        BaseApplication.sessionStore.preferences.edit().putInt("wechat_pay_type", 2).commit();
        pay("66", R.id.wechat_ll);
        WeChatQrcodeActivity qr = next(WeChatQrcodeActivity.class, 10);
        // hasQrCode is set by the activity once its code is drawn.
        AppDriver.waitFor(() -> qr.hasQrCode, 20);
        assertTrue(((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable() instanceof BitmapDrawable);
        // The serial number is taken from the activity's own result map rather than from the
        // server dump.
        assertTrue(StandInServer.markPaid((String) qr.resultMap.get("syssn")));
        listedAndRefunded(next(AlipayQrcodeResultActivity.class, 30), "66");
    }

    @Test
    public void wechatScannedCodeIsPaidThenListedAndRefunded() {
        // No markPaid call is made for this code, yet the flow reaches the paid result on its own.
        scan("55", "130000000000000001");
        listedAndRefunded(next(AlipayQrcodeResultActivity.class, 30), "55");
    }

    @Test
    public void abandonedAlipayQrIsCancelled() {
        AlipayQrcodeActivity qr = alipayQr("77");
        AppDriver.click(qr, R.id.btn_back);
        // The positive button confirms giving up the code, which leads to the cancellation
        // screens.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(AlipayRepealCollectionProcessActivity.class, 5);
        AlipayRepealCollectionResultActivity done = next(AlipayRepealCollectionResultActivity.class, 30);
        assertTrue(done.findViewById(R.id.linear_success).isShown());
        assertEquals("2", serverTrade("7700").get("cancel").getAsString());
    }

    @Test
    public void abandonedWechatQrIsClosed() {
        BaseApplication.sessionStore.preferences.edit().putInt("wechat_pay_type", 2).commit();
        pay("44", R.id.wechat_ll);
        WeChatQrcodeActivity qr = next(WeChatQrcodeActivity.class, 10);
        AppDriver.waitFor(() -> qr.hasQrCode, 20);
        AppDriver.click(qr, R.id.btn_back);
        AppDriver.waitFor(qr::isFinishing, 20);
        // Backing out of a WeChat code leaves the trade with respcd "1150"; the case checks no
        // cancel field.
        assertEquals("1150", serverTrade("4400").get("respcd").getAsString());
    }

    @Test
    public void alipayQrOverItsLimitIsRefused() {
        pay("128", R.id.alipay_ll);
        // The amount is refused before any screen opens: the dialog carries the over-limit message
        // and no activity start is queued.
        AlertDialog refused = dialog();
        assertEquals(refused.getContext().getString(R.string.beyond_alipay_qrcode_limit), shadowOf(refused).getMessage().toString());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void scannedCodeWaitingForThePayersPasswordIsPolledUntilPaid() {
        scan("33", "190000000000000002");
        // The trade appears on the server only after the scan, so the case waits for it before
        // reading its state.
        AppDriver.waitFor(() -> serverTrade("3300") != null, 10);
        assertEquals("1145", serverTrade("3300").get("respcd").getAsString());
        // While the trade reads "1145", the wait screen keeps polling until markPaid lets it reach
        // the success result.
        assertTrue(StandInServer.markPaid(serverTrade("3300").get("syssn").getAsString()));
        AlipayQrcodeResultActivity result = next(AlipayQrcodeResultActivity.class, 30);
        assertTrue(result.findViewById(R.id.linear_success).isShown());
    }

    @Test
    public void scannedCodeLeftUnansweredForAMinuteIsReversed() {
        WeChatScanQrActivity wait = scan("22", "190000000000000003");
        // Waits until the polling thread has begun counting, so the raise below is not overwritten
        // by a first write.
        AppDriver.waitFor(() -> wait.elapsed > 0, 10);
        // the minute of polling passed (set at each look, as the polling thread adds to it)
        AppDriver.waitFor(() -> (wait.elapsed = Math.max(wait.elapsed, 62 * 1000)) > 0 && wait.isFinishing(), 30);
        // Reversal leaves cancel at "1", unlike the "2" a refund or a cancelled code leaves.
        assertEquals("1", serverTrade("2200").get("cancel").getAsString());
    }

    @Test
    public void invalidScannedCodeIsRefusedWithTheServersReason() {
        WeChatScanQrActivity wait = scan("11", "12345");
        AlertDialog refused = dialog();
        assertEquals("付款码无效,请重新扫描", shadowOf(refused).getMessage().toString());
        // Confirming the refusal dialog and letting the main looper run closes the wait screen.
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertTrue(wait.isFinishing());
    }

    @Test
    public void alipayActivationPageOpensSignedIn() {
        login();
        // Only the part before the first ";" of the token is expected in the page's cookies.
        String session = BaseApplication.instance.userToken.split(";")[0];
        String url = "https://m.vendor.example/alipay/active";
        AlipayActiveWebActivity page = (AlipayActiveWebActivity) AppDriver.start(
                new Intent(RuntimeEnvironment.getApplication(), AlipayActiveWebActivity.class).putExtra("webURL", url).putExtra("titleName", "ACTIVE"));
        WebView web = page.findViewById(R.id.contact_webview);
        // The page loads its URL asynchronously, so the cookie is checked only after the WebView
        // reports it loaded.
        AppDriver.waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()), 10);
        assertTrue(CookieManager.getInstance().getCookie(url).contains(session));
        assertFalse(page.isFinishing());
    }
}
