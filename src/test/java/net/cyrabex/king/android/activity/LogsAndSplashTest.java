package net.cyrabex.king.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import net.cyrabex.king.android.AppDriver;
import net.cyrabex.king.android.AppTestRunner;
import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.FileLog;

import com.umeng.analytics.MobclickAgent;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;

/** The splash picture the server's config names, the desktop shortcut, the file log and its upload, analytics. */
@RunWith(AppTestRunner.class)
public class LogsAndSplashTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void reset() {
        StandInServer.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void splashPictureFromTheConfigShowsOnTheNextStartAndOpensItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.launch();
        AppDriver.waitFor(() -> new File(BaseApplication.sessionStore.getSplashPath()).isFile(), 20);
        // the new-function guide was read, so the next start shows the picture
        app.getSharedPreferences("qianfang.register", 0).edit()
                .putString("HAVE_READ", BaseApplication.sessionStore.getAppVersion()).commit();
        shadowOf(app).clearNextStartedActivities();
        Activity splash = AppDriver.launch();
        Bitmap shown = ((BitmapDrawable) ((ImageView) splash.findViewById(R.id.ad_view)).getDrawable()).getBitmap();
        assertEquals(720, shown.getWidth());
        assertEquals(0xFFE8453C, shown.getPixel(360, 640));
        AppDriver.click(splash, R.id.ad_view);
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppMainWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.merchant.example/opening", page.getStringExtra("webURL"));
        assertEquals("开业活动", page.getStringExtra("titleName"));
        // the desktop shortcut was made by the first start only
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count());
    }

    @Test
    public void earlierDaysFileLogGoesToTheServerWhenTheMainScreenOpens() throws Exception {
        // an install picked to record its log, with yesterday's log left on the card
        BaseApplication.sessionStore.putValue("testlog", "true");
        File dir = new File(Environment.getExternalStorageDirectory(), "qianfang/files");
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis() - 86400000L);
        File old = new File(dir, yesterday);
        FileUtils.writeStringToFile(old, "2026-01-01 10:00:00 CLICK_SWIPE_COLLECTION_BUTTON\n2026-01-01 10:00:05 TRADE_FAILED reader error\n", "UTF-8");
        CardPaymentTest.login();
        AppDriver.waitFor(() -> !old.exists(), 20);
        String records = StandInServer.store().dump();
        assertTrue(records.contains("CLICK_SWIPE_COLLECTION_BUTTON"));
        assertTrue(records.contains("reader error"));
        assertTrue(records.contains("10001, " + yesterday));
        // today's log stays, begun with the user's line
        List<String> today = FileUtils.readLines(new File(dir, FileLog.getTodayDate()), "UTF-8");
        assertTrue(today.get(0), today.get(0).matches("\\S+ \\S+/10001/13800138000/android1\\.0/.*"));
    }

    @Test
    public void aTabEventGoesToTheAnalyticsAgentAndTheFileLog() throws Exception {
        BaseApplication.sessionStore.putValue("testlog", "true");
        Activity main = CardPaymentTest.login().getParent();
        AppDriver.click(main, R.id.main_tab_tool);
        assertTrue(MobclickAgent.events.stream().anyMatch(e -> "TAB_TOOL".equals(e[0])));
        File today = new File(Environment.getExternalStorageDirectory(), "qianfang/files/" + FileLog.getTodayDate());
        AppDriver.waitFor(() -> read(today).contains(" TAB_TOOL\n"), 10);
    }

    private static String read(File file) {
        try {
            return file.isFile() ? FileUtils.readFileToString(file, "UTF-8") : "";
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
