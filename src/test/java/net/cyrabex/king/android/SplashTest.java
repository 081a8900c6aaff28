/*
 * Checks what the splash screen shows at launch. When the server is up, it offers login and
 * register buttons, whose labels come from their string resources. When there is no active
 * network, it shows the no-network alert instead.
 */
package net.cyrabex.king.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class SplashTest {

    @Test
    public void firstStartShowsLoginAndRegister() {
        // The server is started before the launch so that the splash screen can reach it.
        StandInServer.start();
        Activity splash = AppDriver.launch();
        assertTrue(splash instanceof SplashActivity);
        assertEquals(splash.getString(R.string.login), ((Button) splash.findViewById(R.id.btn_login)).getText().toString());
        assertEquals(splash.getString(R.string.register), ((Button) splash.findViewById(R.id.btn_register)).getText().toString());
    }

    @Test
    public void noNetworkShowsItsDialog() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the active network to null makes ConnectivityManager report no connection, which
        // is the case the splash screen's network check reacts to.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity splash = AppDriver.launch();
        // The cast expects the latest dialog to be an AlertDialog, so that its message can be read
        // through the shadow.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.no_net_message), Shadows.shadowOf(dialog).getMessage().toString());
    }
}
