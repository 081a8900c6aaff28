package net.cyrabex.king.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import net.cyrabex.king.android.AppDriver;
import net.cyrabex.king.android.AppTestRunner;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.function.tradecloud.activity.QfTradeCloudActivity;
import net.cyrabex.king.android.util.CommonUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** Another app asks for an order to be paid by card and gets the result back. */
@RunWith(AppTestRunner.class)
public class TradeCloudTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void reset() throws Exception {
        StandInServer.reset();
        ReaderTest.freshReaders();
    }

    /** The other app's request for the order, with the merchant's login kept as the app keeps it. */
    static ActivityController<QfTradeCloudActivity> request(String password, String order) {
        BaseApplication.sessionStore.putValue("userAccount", "13800138000");
        BaseApplication.sessionStore.putValue("pwd", CommonUtils.md5(password));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QfTradeCloudActivity.class)
                .putExtra("orderno", order).putExtra("amount", "8800");
        return Robolectric.buildActivity(QfTradeCloudActivity.class, intent).setup();
    }

    /** What the other app gets back once the screen it started closes (and the system destroys it). */
    static Intent answer(ActivityController<QfTradeCloudActivity> cloud, int resultCode) {
        AppDriver.waitFor(cloud.get()::isFinishing, 30);
        cloud.pause().stop().destroy();
        assertEquals(resultCode, shadowOf(cloud.get()).getResultCode());
        return shadowOf(cloud.get()).getResultIntent();
    }

    @Test
    public void paidOrderGoesBackToTheCallingApp() {
        AppDriver.mainScreen(); // the app running, its reader made ready, when the other app asks
        ActivityController<QfTradeCloudActivity> cloud = request("123456", "ORD20001");
        PaintActivity paint = ReaderTest.swipeCard(PaintActivity.class);
        assertEquals("8800", BaseApplication.tradeInfo.getTxamt());
        CardPaymentTest.signAndSubmit(paint);
        Intent result = answer(cloud, Activity.RESULT_OK);
        String syssn = CardPaymentTest.serverRecords("orders", "out_trade_no", "ORD20001").get(0).get("syssn").getAsString();
        assertEquals("ORD20001", result.getStringExtra("orderno"));
        assertEquals(syssn, result.getStringExtra("syssn"));
        assertEquals("181000", CardPaymentTest.serverRecords("trades", "syssn", syssn).get(0).get("busicd").getAsString());
    }

    @Test
    public void refusedLoginAndUnknownOrderGoBackAsFailures() {
        answer(request("654321", "ORD20001"), Activity.RESULT_CANCELED);
        assertEquals("", BaseApplication.sessionStore.getPwd());
        Intent unknown = answer(request("123456", "ORD99999"), Activity.RESULT_CANCELED);
        assertEquals(1, unknown.getIntExtra("result", -1));
        assertNull(ReaderHolder.tradeCloudCallback);
        assertFalse(AppGlobals.isSignatureRequired);
    }
}
