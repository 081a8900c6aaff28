/*
 * Covers notices and push binding against StandInServer, with push service starts run by hand.
 * runServices drains the starts the app queued and delivers each one to a single PushService
 * controller. That controller is built on the first start and kept in a field, so retry counters
 * and request flags carry over between commands within one case. Server-side effects are read with
 * serverList, the last push start is read from PushManager.started, and shown notifications are
 * filtered by ticker with posted. Analytics events are counted with events, and elapseUntil moves
 * the main looper's clock on so that delayed retries run.
 */
package net.cyrabex.king.android.push;

import static net.cyrabex.king.android.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.cyrabex.king.android.AppDriver;
import net.cyrabex.king.android.AppTestRunner;
import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.AnnounceActivity;
import net.cyrabex.king.android.activity.QfMainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.StandInServer;

/**
 * The latest notice posted once after login and the notices list from the merchant tab;
 * the push binding after login (token, push service, server) with its retries, and a pushed message
 * shown as a notification that opens the notices and clears the main screen's unread badge.
 */
@RunWith(AppTestRunner.class)
public class PushNoticeTest {
    /**
     * Null until runServices sees the first start; JUnit makes a new test instance per case, so
     * every case gets its own service.
     */
    private ServiceController<PushService> service;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void reset() {
        StandInServer.reset();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Splash, login as the seed's merchant: the main screen. */
    static QfMainActivity mainScreen() {
        return AppDriver.mainScreen();
    }

    /** Runs the starts of PushService the app asked for, on one service as the system would. */
    void runServices() {
        AppDriver.idle();
        // Each queued start intent is taken in order until none is left. The service is created
        // once, so onCreate runs a single time while every intent reaches onStartCommand.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (service == null) {
                service = Robolectric.buildService(PushService.class, i).create();
            }
            service.withIntent(i).startCommand(0, 1);
        }
    }

    static JsonArray serverList(String name) {
        JsonArray list = JsonParser.parseString(StandInServer.store().dump()).getAsJsonObject().getAsJsonArray(name);
        // A list the server has not written yet reads as empty, so size checks give 0 instead of
        // failing.
        return list == null ? new JsonArray() : list;
    }

    /** Whether the push service was last started with the server's given token (waits for the token round). */
    static void startedWithServerToken(int index) {
        // The token at the given index of the server's list must equal element 1 of the last start
        // recorded, so index 1 checks the token issued after a rebind.
        AppDriver.waitFor(() -> serverList("push_tokens").size() > index && !PushManager.started.isEmpty()
                && serverList("push_tokens").get(index).getAsJsonObject().get("access_token").getAsString()
                        .equals(PushManager.started.get(PushManager.started.size() - 1)[1]), 10);
    }

    /** Runs the app's clock on, a second a step, while its threads work, until the condition holds. */
    static void elapseUntil(BooleanSupplier condition) {
        AppDriver.waitFor(() -> {
            // Each poll moves the main looper's clock on by one second before testing, which lets
            // delayed retries posted to it run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return condition.getAsBoolean();
        }, 30);
    }

    /** The notifications posted whose ticker holds the text. */
    static List<Notification> posted(String text) {
        List<Notification> found = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (n.tickerText.toString().contains(text)) {
                found.add(n);
            }
        }
        return found;
    }

    static int events(String id) {
        // Each recorded event is an array whose element 0 is the event id.
        return (int) MobclickAgent.events.stream().filter(e -> id.equals(e[0])).count();
    }

    @Test
    public void latestNoticeIsPostedOnceAndTheNoticesListFromTheMerchantTab() {
        String latest = "系统将于本周日凌晨2点至4点维护，期间暂停收款。";
        QfMainActivity main = mainScreen();
        // Exactly one notification with the notice text is expected after login, and its content
        // intent must open the notices screen.
        AppDriver.waitFor(() -> posted(latest).size() == 1, 10);
        assertEquals(AnnounceActivity.class.getName(), shadowOf(posted(latest).get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        // Starting the main screen again fetches notices once more (the success count grows) yet
        // posts no second notification for the same notice.
        int replies = events("RECEIVE_NOTIFICATION_API_SUCCESS_COUNT");
        AppDriver.start(new Intent(app(), QfMainActivity.class));
        AppDriver.waitFor(() -> events("RECEIVE_NOTIFICATION_API_SUCCESS_COUNT") > replies, 10);
        assertEquals(1, posted(latest).size());

        AppDriver.click(main, R.id.main_tab_merchant);
        AppDriver.click(main.getLocalActivityManager().getCurrentActivity(), R.id.layout_nfy);
        AnnounceActivity notices = next(AnnounceActivity.class, 10);
        ListView list = (ListView) notices.findViewById(R.id.list);
        // The list fills asynchronously; it is read only once both notices are in the adapter.
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 2, 10);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(latest, ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, notices.findViewById(R.id.nodata_layout).getVisibility());
        assertEquals(View.GONE, notices.findViewById(R.id.pg_loading).getVisibility());
    }

    @Test
    public void afterLoginTheDeviceIsBoundAndAPushedMessageOpensTheNotices() {
        QfMainActivity main = mainScreen();
        runServices();
        // The first token the server issued is the one the push service must be started with.
        startedWithServerToken(0);

        // A bind result with code 0 and both ids must reach the server as exactly one bind record
        // carrying them.
        PushManager.bind(app(), 0, "u-1", "c-1");
        runServices();
        AppDriver.waitFor(() -> serverList("push_binds").size() == 1, 10);
        JsonObject bind = serverList("push_binds").get(0).getAsJsonObject();
        assertEquals("u-1", bind.get("buid").getAsString());
        assertEquals("c-1", bind.get("bcid").getAsString());

        PushManager.message(app(), "今晚<link>系统维护</link>，暂停收款", null);
        runServices();
        // The ticker holds the message text with its link tags removed.
        Notification shown = posted("今晚系统维护，暂停收款").get(0);
        TextView badge = (TextView) main.findViewById(R.id.tv_merchant_tip);
        // The pushed message raises the main screen's merchant badge to "1".
        assertTrue(badge.isShown());
        assertEquals("1", badge.getText().toString());

        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertTrue(open.getBooleanExtra("fromNotificationBar", false));
        AnnounceActivity notices = (AnnounceActivity) AppDriver.start(open);
        // Starting the notification's intent, which carries fromNotificationBar, hides the badge.
        assertFalse(badge.isShown());
        AppDriver.waitFor(() -> ((ListView) notices.findViewById(R.id.list)).getAdapter().getCount() == 2, 10);
    }

    @Test
    public void refusedBindsAreRetriedFiveTimesAndA30606RebindsFromANewToken() {
        mainScreen();
        runServices();
        AppDriver.waitFor(() -> serverList("push_tokens").size() == 1, 10);
        // The empty channel id makes the bind be refused. The count ends at 6, the first attempt
        // plus five retries, with no bind stored on the server.
        PushManager.bind(app(), 0, "u-1", "");
        runServices();
        elapseUntil(() -> !service.get().bindRequesting);
        assertEquals(6, service.get().bindDataRetryCount);
        assertFalse(service.get().bindRequesting);
        assertEquals(0, serverList("push_binds").size());

        // The token round must be over before the 30606 result, which asks for a new one.
        AppDriver.waitFor(() -> !service.get().tokenRequesting, 15);
        int restarts = PushConstants.restarts;
        // A 30606 result restarts the push service once and leads to a second token, index 1 on
        // the server.
        PushManager.bind(app(), 30606, null, null);
        runServices();
        assertEquals(restarts + 1, PushConstants.restarts);
        startedWithServerToken(1);
        PushManager.bind(app(), 0, "u-2", "c-2");
        runServices();
        AppDriver.waitFor(() -> PushService.bindSucceeded, 10);
        // The later bind succeeds and is the server's first bind record, since the refused ones
        // stored none.
        assertEquals("c-2", serverList("push_binds").get(0).getAsJsonObject().get("bcid").getAsString());
    }
}
