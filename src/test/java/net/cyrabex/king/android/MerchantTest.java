/*
 * Runs the app end to end under Robolectric. Each test starts the app, logs in when asked, opens
 * the merchant tab and then moves through screens by clicking views, answering dialogs and feeding
 * activity results, and it checks both the UI and what StandInServer stored. The helpers share the
 * application shadow's queue of started intents, the latest dialog and toast, and the static
 * Media.picked path, which gallery sets before the media provider reads it. Camera, gallery and
 * crop steps are played by writing JPEG files and calling receiveResult, so a test must click a
 * slot and pick a source before calling the matching helper.
 */
package net.cyrabex.king.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import net.cyrabex.king.android.account.LoginActivity;
import net.cyrabex.king.android.activity.AnnounceActivity;
import net.cyrabex.king.android.activity.AppMainWebActivity;
import net.cyrabex.king.android.activity.QfMainActivity;
import net.cyrabex.king.android.activity.SuccessResultActivity;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.certificateupload.CertificatePreviewActivity;
import net.cyrabex.king.android.function.account.activity.AccountEditActivity;
import net.cyrabex.king.android.function.account.activity.ExampleActivity;
import net.cyrabex.king.android.function.account.activity.ShareDialogActivity;
import net.cyrabex.king.android.function.account.activity.ShopAlbumActivity;
import net.cyrabex.king.android.function.account.activity.UploadHeadBackImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The merchant tab and its screens: shop details, album, avatar and background, share, trade certificates. */
@RunWith(AppTestRunner.class)
public class MerchantTest {

    @Before
    public void setUp() {
        // reset runs after start on every test, so records and logins stored by an earlier test
        // are dropped; a reset inside a test also ends the current login, which the expired-login
        // test relies on.
        StandInServer.start();
        StandInServer.reset();
        // the phone's storage and media store, where camera and gallery pictures are kept
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** The media store: a picked picture's row holds its file (_data); a file handed to the camera scans to itself. */
    public static final class Media extends ContentProvider {
        /**
         * Written by gallery and returned by query; it is static, so it keeps the last test's path
         * and stays null until gallery first runs.
         */
        static String picked;

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded, so the resolver will hand it calls.
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {picked});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports JPEG, matching the only format writeJpeg produces.
            return "image/jpeg";
        }

        /**
         * The provider is read-only: insert yields no URI, and delete and update report zero rows.
         */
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
    }

    /** The next screen of the given kind that the app starts, waiting while its threads work. */
    static Intent startedIntent(Class<? extends Activity> kind) {
        // A one-slot array lets the lambda keep the intent it polled, because a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // Each poll removes one intent from the queue, so started screens of other kinds are
        // discarded until one of the wanted kind turns up.
        AppDriver.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(kind.getName()), 20);
        return next[0];
    }

    static Activity started(Class<? extends Activity> kind) {
        // The intent is started through AppDriver, so the test holds the live activity rather than
        // just the intent.
        return AppDriver.start(startedIntent(kind));
    }

    /** The app's start and the seed merchant's login (a saved one goes straight on), then the merchant tab once loaded; an opuid makes it an operator's. */
    static Activity merchantTab(String opuid) {
        // A login button on the first screen means no login was saved, so the form is filled with
        // the seed account; otherwise the app goes straight to the main screen.
        Activity splash = AppDriver.launch();
        if (splash.findViewById(R.id.btn_login) != null) {
            AppDriver.click(splash, R.id.btn_login);
            Activity login = started(LoginActivity.class);
            ((EditText) login.findViewById(R.id.et_account)).setText("13800138000");
            ((EditText) login.findViewById(R.id.et_password)).setText("123456");
            AppDriver.click(login, R.id.btn_login);
        }
        // Waits for the main screen whether the login just happened or was skipped.
        QfMainActivity main = (QfMainActivity) started(QfMainActivity.class);
        if (opuid != null) {
            // The operator id is set on the in-memory user info before the tab is clicked, so the
            // tab loads as that operator.
            BaseApplication.instance.userInfo.setOpuid(opuid);
        }
        AppDriver.click(main, R.id.main_tab_merchant);
        // The tab is hosted by the main screen's LocalActivityManager, so its views are looked up
        // on that child activity.
        Activity tab = main.getLocalActivityManager().getCurrentActivity();
        // Three conditions must hold together: the fee is filled in, the visit count shows the
        // server's value, and the loading spinner is hidden. Together they mean the tab's requests
        // have returned before any assertion runs.
        AppDriver.waitFor(() -> text(tab, R.id.tv_fate).length() > 0 && text(tab, R.id.account_visit_num).equals("128")
                && tab.findViewById(R.id.pg_loading_account).getVisibility() != View.VISIBLE, 20);
        return tab;
    }

    static String text(Activity activity, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toastText() {
        // Reads the message view inside the toast's layout; it throws if no toast has been shown,
        // so callers wait for one first.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    static JsonObject store() {
        // Dumps and reparses the whole store on each call, so callers always see the server's
        // current data rather than a snapshot.
        return JsonParser.parseString(StandInServer.store().dump()).getAsJsonObject();
    }

    static JsonObject shop() {
        // Assumes the logged-in merchant is the first entry in the store's merchants list.
        return store().getAsJsonArray("merchants").get(0).getAsJsonObject().getAsJsonObject("shop");
    }

    /** The first item of the store's list whose field has the value, or null. */
    static JsonObject find(String list, String field, String value) {
        // A missing list is walked as an empty array, so find returns null. store() is called
        // twice here, once for the check and once for the list.
        for (JsonElement e : store().has(list) ? store().getAsJsonArray(list) : new com.google.gson.JsonArray()) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject photo(String title) {
        return find("photos", "title", title);
    }

    static byte[] fetch(String url) throws Exception {
        // Reads the whole body from the URL; tests use a non-empty result to show that an uploaded
        // file is actually served.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    static void writeJpeg(String path, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Uses desktop ImageIO because the test runs on the JVM; a new BufferedImage has zero
            // pixels, so the file is a black JPEG of the given size.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
    }

    static String message() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /** Waits for an alert (not a progress dialog) and gives its message. */
    static String alert() {
        // Dialogs appear only after server replies, so this waits. ProgressDialog is excluded
        // because it extends AlertDialog and would otherwise be read as the alert.
        AppDriver.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
        }, 20);
        return message();
    }

    static void clickButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        AppDriver.idle();
    }

    /** The latest screen started for a result (they come latest first); earlier ones are dropped. */
    static IntentForResult forResult(Activity activity) {
        IntentForResult latest = shadowOf(activity).getNextStartedActivityForResult();
        // The loop body is empty on purpose: each call removes one entry, so the loop ends when
        // the queue is empty.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
        return latest;
    }

    /** Picks the item of the source menu (0 camera, 1 gallery) and gives the picker the app started. */
    static IntentForResult pickSource(Activity activity, int item) {
        // The latest alert dialog is the source menu that the slot click opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return forResult(activity);
    }

    /** The camera (or a crop writing to a file): writes the picture where the app asked and answers OK. */
    static void camera(Activity activity, IntentForResult capture, int width, int height) throws Exception {
        // The app names the target file as a file URI in EXTRA_OUTPUT, and its path is where the
        // JPEG goes; this throws if the app set no output.
        writeJpeg(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), width, height);
        // The result carries no data intent, so the app must read back the file it named.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    /** The gallery: a picture already on the phone is picked. */
    static void gallery(Activity activity, IntentForResult pick, int width, int height) throws Exception {
        // A nanoTime file name gives each pick a fresh file in the cache directory, so a
        // replacement upload is a different file from the one before.
        Media.picked = new File(activity.getCacheDir(), System.nanoTime() + ".jpg").getPath();
        writeJpeg(Media.picked, width, height);
        // The id in this URI is not used, because Media.query answers every URI with Media.picked.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    @Test
    public void merchantTabShowsTheShopTheFeesAndTheEntries() {
        // With no operator id the tab loads as the merchant owner.
        Activity tab = merchantTab(null);
        assertEquals("阳光面馆", text(tab, R.id.tv_account_shop_name));
        assertEquals("3", text(tab, R.id.account_visiter_estimate));
        assertEquals(5, ((ViewGroup) tab.findViewById(R.id.ll_account_parise_conllection)).getChildCount());
        assertEquals("0.78%", text(tab, R.id.tv_fate));
        assertEquals("0.6%", text(tab, R.id.tv_alipay_fate));
        assertEquals("0.6%", text(tab, R.id.tv_wechat_fate));
        assertEquals("0元/月", text(tab, R.id.tv_server_fate));
        assertEquals("每刷满100元提升20000元额度", text(tab, R.id.tv_quota_per_credit));
        // Each entry click is followed by startedIntent, which takes that click's intent off the
        // queue before the next click.
        AppDriver.click(tab, R.id.ll_account_preview);
        assertTrue(startedIntent(AppMainWebActivity.class).getStringExtra("webURL").startsWith("http://shop.merchant.example/merchant/"));
        AppDriver.click(tab, R.id.layout_zhanghu_btn);
        assertEquals("https://merchant.example/mobile/partials/", startedIntent(AppMainWebActivity.class).getStringExtra("webURL"));
        AppDriver.click(tab, R.id.layout_nfy);
        // For this entry only the kind of screen started is checked.
        startedIntent(AnnounceActivity.class);
        AppDriver.click(tab, R.id.ll_account_example);
        assertEquals("http://m.merchant.example/namecard_bside_demo", startedIntent(AppMainWebActivity.class).getStringExtra("webURL"));
    }

    @Test
    public void subAccountSeesItsNameAndMayNotEditTheShop() {
        // Operator id "3" loads the tab as that sub-account, which must show its own label and
        // hide the account button.
        Activity tab = merchantTab("3");
        assertEquals("子帐号03", text(tab, R.id.tv_child_account_name));
        assertEquals(View.GONE, tab.findViewById(R.id.layout_zhanghu_btn).getVisibility());
        AppDriver.click(tab, R.id.ll_account_edit);
        AppDriver.waitFor(() -> ShadowToast.getLatestToast() != null, 10);
        assertEquals(tab.getString(R.string.account_no_permission), toastText());
        // Nothing may be queued after the refusal; the main screen's intent was already taken by
        // merchantTab.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void shopDetailsAndHoursAreSavedAndAnEmptyPhoneIsRefused() {
        Activity tab = merchantTab(null);
        AppDriver.click(tab, R.id.ll_account_edit);
        Activity edit = started(AccountEditActivity.class);
        assertEquals("光明路12号", text(edit, R.id.et_addr));
        assertEquals("09:00", text(edit, R.id.btn_open_time));
        ((EditText) edit.findViewById(R.id.et_addr)).setText("光明路18号");
        // back with the edit unsaved asks whether to save, and the editor stays
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // alert waits for the dialog, and the editor must stay open while it shows.
        assertEquals(edit.getString(R.string.need_save), alert());
        assertFalse(edit.isFinishing());
        AppDriver.click(edit, R.id.btn_open_time);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(8, 5);
        clickButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("08:05", text(edit, R.id.btn_open_time));
        AppDriver.click(edit, R.id.ll_save);
        // Finishing the editor marks the save as done, so the server fields can be read now.
        AppDriver.waitFor(edit::isFinishing, 10);
        assertEquals("光明路18号", shop().get("address").getAsString());
        // The stored hours join the new opening time and the unchanged closing time with a hyphen.
        assertEquals("08:05-21:00", shop().get("shop_hours").getAsString());
        // the editor opens again on the shop as the server now has it; without a phone the save is refused
        AppDriver.click(tab, R.id.ll_account_edit);
        Activity again = started(AccountEditActivity.class);
        assertEquals("光明路18号", text(again, R.id.et_addr));
        ((EditText) again.findViewById(R.id.et_cellnum)).setText("");
        AppDriver.click(again, R.id.ll_save);
        assertEquals(again.getString(R.string.save_fail), alert());
        assertFalse(again.isFinishing());
        // The refused save left the stored phone unchanged.
        assertEquals("010-88886666", shop().get("mobile").getAsString());
    }

    @Test
    public void albumPhotosFromCameraAndGalleryAreUploadedAndShownInTheirSlots() throws Exception {
        Activity tab = merchantTab(null);
        AppDriver.click(tab, R.id.rl_account_shop_ablum);
        Activity album = started(ShopAlbumActivity.class);
        // The example screen opens from the album and closes from its exit icon.
        AppDriver.click(album, R.id.tv_shop_album_example);
        Activity example = started(ExampleActivity.class);
        AppDriver.click(example, R.id.iv_exit);
        assertTrue(example.isFinishing());
        // the second goods slot from the camera, then replaced from the gallery
        AppDriver.click(album, R.id.goods_pic2);
        camera(album, pickSource(album, 0), 64, 48);
        // Both the server record and the slot's drawable must appear before the URL is read.
        AppDriver.waitFor(() -> photo("shop_goods_pic1") != null && ((ImageView) album.findViewById(R.id.goods_pic2)).getDrawable() != null, 20);
        String first = photo("shop_goods_pic1").get("url").getAsString();
        AppDriver.click(album, R.id.goods_pic2);
        gallery(album, pickSource(album, 1), 64, 48);
        // Waits until the gallery upload has replaced the URL taken after the camera upload.
        AppDriver.waitFor(() -> !photo("shop_goods_pic1").get("url").getAsString().equals(first), 20);
        // A replaced slot updates its record, so the store still has one photo.
        assertEquals(1, store().getAsJsonArray("photos").size());
        assertTrue(fetch(photo("shop_goods_pic1").get("url").getAsString()).length > 0);
        AppDriver.click(album, R.id.shop_album_appearance);
        camera(album, pickSource(album, 0), 64, 48);
        AppDriver.waitFor(() -> photo("shop_appearance_title") != null, 20);
        // the next open shows each photo in its slot (Volley's loader hands them over after a short delay)
        Activity reopened = AppDriver.start(new Intent(album, ShopAlbumActivity.class));
        AppDriver.waitFor(() -> {
            // Each poll moves the main looper's clock forward 200 ms, so image deliveries posted
            // with a delay can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ((ImageView) reopened.findViewById(R.id.goods_pic2)).getDrawable() != null
                    && ((ImageView) reopened.findViewById(R.id.shop_album_appearance)).getDrawable() != null;
        }, 20);
        // Slots that never got an upload must stay empty.
        assertNull(((ImageView) reopened.findViewById(R.id.goods_pic1)).getDrawable());
        assertNull(((ImageView) reopened.findViewById(R.id.shop_indoor_scence)).getDrawable());
    }

    @Test
    public void avatarAndBackgroundAreUploadedWithProgressAndShownOnTheNextOpen() throws Exception {
        AppDriver.click(merchantTab(null), R.id.ll_account_edit);
        AppDriver.click(started(AccountEditActivity.class), R.id.ll_headimg);
        Activity upload = started(UploadHeadBackImageActivity.class);
        // the avatar: camera, then the square crop handed back as a bitmap
        AppDriver.click(upload, R.id.rl_upload_head);
        // A 300x300 capture; the app then asks for a crop, which forResult picks up.
        camera(upload, pickSource(upload, 0), 300, 300);
        IntentForResult crop = forResult(upload);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop hands back a 180-pixel bitmap in "data", and the tab checks that width later to
        // recognise the upload.
        shadowOf(upload).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888)));
        AppDriver.waitFor(() -> ShadowToast.getLatestToast() != null && "头像设置成功".equals(toastText()), 20);
        assertTrue(shop().get("avatar").getAsString().length() > 0);
        // reduce keeps the last progress dialog shown, which belongs to this upload.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).reduce((a, b) -> b).get();
        // Progress at 100 means the upload reported completion.
        assertEquals(100, progress.getProgress());
        // the background: camera, then the 3:2 crop written to the file the app names
        AppDriver.click(upload, R.id.rl_change_background);
        camera(upload, pickSource(upload, 0), 300, 200);
        // The background crop names an output file, so camera answers it too; its 720-pixel width
        // is checked on the next open.
        camera(upload, forResult(upload), 720, 480);
        AppDriver.waitFor(() -> shop().get("bgimg").getAsString().length() > 0, 20);
        assertTrue(fetch(shop().get("bgimg").getAsString()).length > 0);
        // the next open of the merchant tab loads both from the server
        Activity next = merchantTab(null);
        // Widths 180 and 720 show that the tab shows the uploaded images and not its defaults.
        AppDriver.waitFor(() -> ((BitmapDrawable) ((ImageView) next.findViewById(R.id.iv_account_pic)).getDrawable()).getBitmap().getWidth() == 180
                && ((BitmapDrawable) ((ImageView) next.findViewById(R.id.iv_account_business_card_bg)).getDrawable()).getBitmap().getWidth() == 720, 20);
    }

    @Test
    public void shareSendsTheShopPageToWeChat() {
        Activity tab = merchantTab(null);
        // Installing a package with the SDK's package name makes the app treat the client as
        // present.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WXAPIFactory.WECHAT_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // sent collects the requests the share screen sends, and it is cleared so index 0 is this
        // test's request.
        WXAPIFactory.sent.clear();
        AppDriver.click(tab, R.id.ll_account_share);
        Activity share = started(ShareDialogActivity.class);
        AppDriver.click(share, R.id.share_pengyouquan);
        SendMessageToWX.Req req = WXAPIFactory.sent.get(0);
        // The request's scene must be 1 for this share entry.
        assertEquals(1, req.scene);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.startsWith(AppGlobals.shopPageUrl));
        AppDriver.click(share, R.id.share_cancel);
        assertTrue(share.isFinishing());
    }

    /** After a large credit-card trade (as the card payment leaves it) its result screen asks for a certificate photo. */
    static Activity certificatePhotoTaken() throws Exception {
        // Only the login is needed here; the tab itself is not used.
        merchantTab(null);
        TradeInfo trade = new TradeInfo();
        trade.setType(1);
        trade.setSyssn("20260101000123");
        trade.setTxamt("3000000");
        trade.setCardTp("02");
        // The result screen reads the trade from this static field, so it must be set before that
        // screen starts.
        BaseApplication.tradeInfo = trade;
        AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SuccessResultActivity.class));
        // The result screen starts the preview itself, based on the trade set above.
        Activity preview = started(CertificatePreviewActivity.class);
        AppDriver.click(preview, R.id.btn_certificate_take);
        camera(preview, pickSource(preview, 0), 640, 480);
        return preview;
    }

    @Test
    public void certificateOfALargeCreditTradeIsUploadedAndRecorded() throws Exception {
        Activity preview = certificatePhotoTaken();
        // After the photo, the preview starts the upload screen for a result.
        IntentForResult next = forResult(preview);
        Activity upload = AppDriver.start(next.intent);
        AppDriver.click(upload, R.id.btn_certificate_upload);
        assertEquals(upload.getString(R.string.certificate_upload_success), alert());
        JsonObject record = find("records", "class", "certificate");
        assertEquals("20260101000123", record.get("syssn").getAsString());
        assertTrue(fetch(record.get("url").getAsString()).length > 0);
        // The certificate upload must not touch the shop avatar.
        assertEquals("", shop().get("avatar").getAsString());
        clickButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming the alert sets result code 11 on the upload screen, and passing it back to
        // the preview makes the preview finish.
        assertEquals(11, shadowOf(upload).getResultCode());
        shadowOf(preview).receiveResult(next.intent, 11, shadowOf(upload).getResultIntent());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void certificateUploadAfterTheLoginExpiredAsksToLogInAgain() throws Exception {
        Activity upload = AppDriver.start(forResult(certificatePhotoTaken()).intent);
        // Resetting between the photo and the upload drops the login, so the server rejects the
        // upload.
        StandInServer.reset();
        AppDriver.click(upload, R.id.btn_certificate_upload);
        // The alert shows the text cached under key "1117".
        assertEquals(BaseApplication.instance.getCacheValue("1117"), alert());
        // The upload button is enabled again, so the user can retry.
        assertTrue(upload.findViewById(R.id.btn_certificate_upload).isEnabled());
        clickButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming that alert starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
        // The rejected upload stored no certificate record.
        assertNull(find("records", "class", "certificate"));
    }
}
