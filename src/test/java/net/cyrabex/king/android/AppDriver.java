package net.cyrabex.king.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.cyrabex.king.android.base.BaseApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: starts the app from its launcher and follows the screens it opens, running the main
 * looper while the app's background threads work.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** The launcher activity, started as the system would. */
    public static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /**
     * Points the app's pay server at a socket that takes each connection and never answers, with a
     * 3-second trade timeout; closing it puts the pay server and the timeout back.
     */
    public static AutoCloseable silentPayServer() throws IOException {
        ServerSocket silent = new ServerSocket(0);
        List<Socket> held = new ArrayList<>();
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    held.add(silent.accept());
                }
            } catch (IOException e) {
                // closed by the caller
            }
        });
        accept.setDaemon(true);
        accept.start();
        String payServer = BaseApplication.apiBaseUrl;
        int timeout = BaseApplication.tradeTimeout;
        BaseApplication.apiBaseUrl = "https://api.merchant.example:" + silent.getLocalPort() + "/v2";
        BaseApplication.tradeTimeout = 3;
        return () -> {
            BaseApplication.apiBaseUrl = payServer;
            BaseApplication.tradeTimeout = timeout;
            silent.close();
        };
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The next screen that the activity started (null when none). */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** Clicks the view with the given id. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        idle();
    }

    /** Runs the main looper until the condition holds, for up to the given seconds. */
    public static void waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
