package net.cyrabex.king.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.cyrabex.king.android.account.LoginActivity;
import net.cyrabex.king.android.activity.QfMainActivity;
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

    /** The next start of a screen of the given kind, passing over others the app started meanwhile. */
    public static Intent started(Class<? extends Activity> type, int seconds) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = i.getComponent().getClassName().equals(type.getName()) ? i : null;
            }
            return found[0] != null;
        }, seconds);
        return found[0];
    }

    /** That screen, started. */
    public static <T extends Activity> T next(Class<T> type, int seconds) {
        return type.cast(start(started(type, seconds)));
    }

    /** The app's start and the seed merchant's login from the splash's login button: the main screen. */
    public static QfMainActivity mainScreen() {
        Activity splash = launch();
        waitFor(() -> splash.findViewById(R.id.btn_login).isShown(), 10);
        click(splash, R.id.btn_login);
        Activity login = next(LoginActivity.class, 5);
        ((EditText) login.findViewById(R.id.et_account)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        click(login, R.id.btn_login);
        return next(QfMainActivity.class, 20);
    }

    /** The next screen that the activity started (null when none). */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** Clicks the view with the given id, which a merchant must see. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null || !view.isShown()) {
            throw new AssertionError((view == null ? "no view " : "view not shown: ") + activity.getResources().getResourceEntryName(id));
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
