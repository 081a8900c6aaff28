/*
 * Drives the app's pre-authorisation screens end to end against the local test server, from the
 * tools tab through list, detail, amount keypad, card reader and result screens. Each test reaches
 * the list either through the first-use explanation screen or, with the first-use flag cleared,
 * directly. The helpers find views by their exact text and tap them. Most checks rely on the
 * server seed's standing 500.00 pre-authorisation on a card ending 4567. After each completion or
 * cancellation the tests return to the list through the tools tab item.
 */
package net.cyrabex.king.android.function.preauthorization;

import static net.cyrabex.king.android.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.cyrabex.king.android.AppDriver;
import net.cyrabex.king.android.AppTestRunner;
import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.QfMainActivity;
import net.cyrabex.king.android.activity.CardPaymentTest;
import net.cyrabex.king.android.activity.PaintActivity;
import net.cyrabex.king.android.activity.ReaderTest;
import net.cyrabex.king.android.activity.SuccessResultActivity;
import net.cyrabex.king.android.base.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Pre-authorisations listed, made with a card through the reader, completed and cancelled. */
@RunWith(AppTestRunner.class)
public class PreAuthorizationTest {

    @BeforeClass
    public static void server() {
        // Started once for the whole class; each test then only resets its data.
        StandInServer.start();
    }

    @Before
    public void reset() throws Exception {
        // The server data goes back to the seed before every test so the 500.00 row is present and
        // unchanged, and the readers are recreated so no card state carries over.
        StandInServer.reset();
        ReaderTest.freshReaders();
    }

    @After
    public void noCard() {
        // Clears the qpos.card system property so a card value set during one test cannot reach
        // the next.
        System.clearProperty("qpos.card");
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given string, visiting
     * children in index order; returns null when none matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof check is in the loop condition, so a plain View skips the loop and falls
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Splash, login as the seed's merchant, the tools tab; taps its pre-authorisation item. */
    static void fromTools() {
        // The local main screen is the only way in here; reopen later reaches it through
        // BaseApplication.instance instead.
        QfMainActivity main = AppDriver.mainScreen();
        AppDriver.click(main, R.id.main_tab_tool);
        View[] item = new View[1];
        // The one-element array lets the lambda hand out the view it found, since a lambda cannot
        // assign a local; waitFor polls the current tab's window until the label appears, with a
        // limit of 20.
        AppDriver.waitFor(() -> (item[0] = find(main.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView(), "预授权")) != null, 20);
        // The label itself carries no click listener, so this climbs to the nearest ancestor that
        // has one and taps it.
        while (!item[0].hasOnClickListeners()) {
            item[0] = (View) item[0].getParent();
        }
        item[0].performClick();
    }

    static void key(Activity keypad, String digits) {
        for (char c : digits.toCharArray()) {
            // Each character is turned into a resource id named "btn" plus that character, so
            // "300" taps btn3, btn0, btn0.
            AppDriver.click(keypad, keypad.getResources().getIdentifier("btn" + c, "id", keypad.getPackageName()));
        }
    }

    /** The seed's card swiped on the reader screen that the app opened; then the signature. */
    static void cardReadAndSigned() {
        // swipeCard expects the reader to hand over to PaintActivity, the signature screen, and
        // signAndSubmit finishes there.
        CardPaymentTest.signAndSubmit(ReaderTest.swipeCard(PaintActivity.class));
    }

    /** The list row whose amount reads as given, once shown. */
    static View row(PreAuthorizationListActivity list, String amount) {
        View[] found = new View[1];
        // A match must also be shown, so a row still being laid out or hidden by a search does not
        // count.
        AppDriver.waitFor(() -> (found[0] = find(list.listView, amount)) != null && found[0].isShown(), 20);
        // The amount's TextView sits two levels below the list row, so its grandparent is the row
        // that tv_status, cardTV and getPositionForView are used on.
        return (View) found[0].getParent().getParent();
    }

    @Test
    public void firstUseExplainsThenANewOneIsMadeWithACardAndListed() {
        fromTools();
        // With the first-use flag not cleared, the explanation screen comes first and its start
        // button leads to the amount keypad.
        AppDriver.click(next(PreAuthorizationActivity.class, 5), R.id.btn_start);
        PreAuthorizationInputMountActivity amount = next(PreAuthorizationInputMountActivity.class, 5);
        key(amount, "300");
        AppDriver.click(amount, R.id.btnSubmit);
        // The trade type is already set when the amount is submitted, before any card is read.
        assertEquals(10, BaseApplication.tradeInfo.getType());
        cardReadAndSigned();
        // Waits longer than for the other screens, since the result only appears after the card
        // read and the server's answer.
        SuccessResultActivity done = next(SuccessResultActivity.class, 30);
        AppDriver.click(done, R.id.btn_payment_one);
        PreAuthorizationListActivity list = next(PreAuthorizationListActivity.class, 5);
        // The keyed "300" is whole yuan, so the new row reads ￥300.00.
        View made = row(list, "￥300.00");
        assertEquals(list.getString(R.string.pre_authorization_status_uncompleted), ((TextView) made.findViewById(R.id.tv_status)).getText().toString());
    }

    /** Splash, login, the tools tab's pre-authorisation item after its first use: the list once it has come. */
    static PreAuthorizationListActivity list() {
        // Marking first use as done makes the tools item open the list directly instead of the
        // explanation screen.
        BaseApplication.sessionStore.preferences.edit().putBoolean("is_first_use_pauth", false).commit();
        fromTools();
        return next(PreAuthorizationListActivity.class, 5);
    }

    /** The tools tab's pre-authorisation item tapped again (the result screens closed the list): the new list. */
    static PreAuthorizationListActivity reopen() {
        // There is no wait here, so the tools tab must already be the current tab, which is where
        // the result screens leave the app.
        View item = find(BaseApplication.instance.qfMainActivity.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView(), "预授权");
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        return next(PreAuthorizationListActivity.class, 5);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the row and returns the detail it opens. */
    static PreAuthorizationDetailActivity open(PreAuthorizationListActivity list, View row) {
        // Clicks through the ListView with the row's own position so the list's item listener runs
        // as for a real tap; the id passed is 0.
        list.listView.performItemClick(row, list.listView.getPositionForView(row), 0);
        return next(PreAuthorizationDetailActivity.class, 5);
    }

    /** From the detail of the seed's standing pre-authorisation (500.00): the completion keypad with the amount keyed in, submitted. */
    static void complete(PreAuthorizationListActivity list, String yuan) {
        AppDriver.click(open(list, row(list, "￥500.00")), R.id.btn_action_one);
        PreAuthorizationInputMountActivity amount = next(PreAuthorizationInputMountActivity.class, 5);
        // The completion keypad shows the authorised 500.00 before any digits are keyed.
        assertEquals("￥500.00", text(amount.getWindow().getDecorView(), R.id.tv_amount));
        key(amount, yuan);
        AppDriver.click(amount, R.id.btnSubmit);
    }

    @Test
    public void theListIsSearchedByTheCardsLastDigitsAndRefreshed() {
        PreAuthorizationListActivity list = list();
        assertEquals("622202***4567", text(row(list, "￥500.00"), R.id.cardTV));
        // Two digits draw the short-card toast and no search.
        list.cardNoEdit.setText("45");
        AppDriver.click(list, R.id.btn_search);
        assertEquals(list.getString(R.string.pauth_input_shortcard), text(ShadowToast.getLatestToast().getView(), R.id.message));
        // Four digits that match no card leave the list empty, so the no-data layout shows.
        list.cardNoEdit.setText("1111");
        AppDriver.click(list, R.id.btn_search);
        AppDriver.waitFor(() -> list.findViewById(R.id.nodata_layout).isShown(), 20);
        // Refresh clears the search box and brings back the full list.
        AppDriver.click(list, R.id.iv_refresh);
        row(list, "￥500.00");
        assertEquals("", list.cardNoEdit.getText().toString());
    }

    @Test
    public void aPreAuthorizationIsOpenedAndCompleted() {
        PreAuthorizationListActivity list = list();
        PreAuthorizationDetailActivity detail = open(list, row(list, "￥500.00"));
        assertEquals("123456", text(detail.getWindow().getDecorView(), R.id.tv_authid));
        assertEquals(detail.getString(R.string.pre_authorization), text(detail.getWindow().getDecorView(), R.id.tv_type));
        // up to 115% of the authorised amount
        complete(list, "600");
        assertEquals(list.getString(R.string.pre_authorization_comlete_amount_limit_tip),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        complete(list, "550");
        next(PreAuthorizationCompleteProcessActivity.class, 5);
        SuccessPreAuthorizationCompleteActivity done = next(SuccessPreAuthorizationCompleteActivity.class, 30);
        AppDriver.click(done, R.id.btn_payment_one);
        // The result screens closed the list, so a new one is opened to see the completion.
        PreAuthorizationListActivity again = reopen();
        View completion = row(again, "￥550.00");
        assertEquals(list.getString(R.string.pre_authorization_status_completed), text(completion, R.id.tv_status));
    }

    @Test
    public void aPreAuthorizationIsCancelledWithTheCard() {
        PreAuthorizationListActivity list = list();
        AppDriver.click(open(list, row(list, "￥500.00")), R.id.btn_action_two);
        // Cancelling from the detail sets the trade type to 11 before the card is read.
        assertEquals(11, BaseApplication.tradeInfo.getType());
        cardReadAndSigned();
        AppDriver.click(next(SuccessResultActivity.class, 30), R.id.btn_payment_one);
        PreAuthorizationListActivity again = reopen();
        assertEquals(list.getString(R.string.pre_authorization_status_cancel), text(row(again, "￥500.00"), R.id.tv_status));
    }

    @Test
    public void aCompletionIsCancelledWithTheCard() {
        PreAuthorizationListActivity list = list();
        // 450 is below the authorised 500.00, so the completion goes through without the limit
        // dialog.
        complete(list, "450");
        next(PreAuthorizationCompleteProcessActivity.class, 5);
        AppDriver.click(next(SuccessPreAuthorizationCompleteActivity.class, 30), R.id.btn_payment_one);
        PreAuthorizationListActivity again = reopen();
        PreAuthorizationDetailActivity detail = open(again, row(again, "￥450.00"));
        // On a completion's detail, the first button reads as complete-cancel instead of complete,
        // and here sets the trade type to 12.
        assertEquals(detail.getString(R.string.pre_authorization_type_complete_cancel), text(detail.getWindow().getDecorView(), R.id.btn_action_one));
        AppDriver.click(detail, R.id.btn_action_one);
        assertEquals(12, BaseApplication.tradeInfo.getType());
        cardReadAndSigned();
        AppDriver.click(next(SuccessResultActivity.class, 30), R.id.btn_payment_one);
        PreAuthorizationListActivity last = reopen();
        assertEquals(list.getString(R.string.pre_authorization_status_cancel), text(row(last, "￥450.00"), R.id.tv_status));
    }
}
