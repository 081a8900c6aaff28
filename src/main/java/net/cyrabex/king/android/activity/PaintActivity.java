/*
 * Collects the payer's signature for a trade on a full-screen, keep-awake SignatureView placed
 * below the title bar, with the amount shown in yuan and the merchant name. submitSignature starts
 * PaintSaveRunnable at most once. TradeProcessHandler's message 1 then closes any open
 * TradeDetailActivity, opens TradeProcessActivity and finishes this screen. Other screens can set
 * BaseApplication.signViewNeedsReset to get a blank pad on resume. onDestroy sets finished, so
 * late handler messages are dropped, and then recycles the view.
 */
package net.cyrabex.king.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ReaderHolder;
import net.cyrabex.king.android.base.WeakHandler;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.view.SignatureView;

public class PaintActivity extends BaseActivity {

    SignatureView signView;
    private Button clearButton;
    private Button nextButton;
    TradeProcessHandler handler;
    /**
     * Set by submitSignature and not cleared anywhere in this class, so only one save can start
     * per activity instance.
     */
    boolean submitting;
    /**
     * Set in onDestroy. TradeProcessHandler checks it so that a message arriving after destruction
     * starts nothing.
     */
    private boolean finished;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.v2_paint_activity);
        handler = new TradeProcessHandler(PaintActivity.this);
        // Cleared at creation so that a reset request left over from an earlier signing does not
        // wipe this new pad on the first onResume.
        BaseApplication.signViewNeedsReset = false;
        ImageView msg = (ImageView) findViewById(R.id.iv_sign_tip);
        LinearLayout linear = (LinearLayout) findViewById(R.id.title);
        // measure(0, 0) measures the title without limits, so its height is known before layout.
        // For example, a 48px title at density 2 gives 48 + 52 = 100px as the pad's top offset.
        linear.measure(0, 0);
        int title = linear.getMeasuredHeight() + dpToPx(PaintActivity.this, 26f);
        // A 22dp left offset, 44px at density 2. Both offsets go to the SignatureView constructor
        // along with the tip image.
        int x = dpToPx(PaintActivity.this, 22f);
        signView = new SignatureView(PaintActivity.this, x, title, msg);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.paint_container);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        frameLayout.addView(signView, params);

        String amount = null;
        if (BaseApplication.tradeInfo != null) {
            // Without tradeInfo, amount stays null, and string concatenation then shows the text
            // null as the amount.
            amount = CommonUtils.centsToYuan(BaseApplication.tradeInfo
                    .getTxamt());
        }
        ((TextView) findViewById(R.id.tv_amount)).setText("" + amount);
        ((TextView) findViewById(R.id.tv_recipient))
                .setText(BaseApplication.instance.userInfo.getMerchantName());
        nextButton = (Button) findViewById(R.id.next_btn);
        clearButton = (Button) findViewById(R.id.clear_btn);
        clearButton.setOnTouchListener(new PaintTouchListener(PaintActivity.this));
        nextButton.setOnTouchListener(new PaintSignTouchListener(PaintActivity.this));

        AnalyticsHelper.onEventAsync(this, "PAINT_ACTIVITY");
    }

    private static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest instead of truncating. For example,
        // 22dp at density 2.625 is 57.75, and adding 0.5 gives 58 rather than 57.
        return (int) (dp * scale + 0.5f);
    }

    // Starts the signature submission once, in the background
    static void submitSignature(PaintActivity paintActivity) {
        if (!paintActivity.submitting) {
            paintActivity.submitting = true;
            AsyncExecutor.submit2(new PaintSaveRunnable(paintActivity));
        }
    }

    static void openConfirmSign(PaintActivity paintActivity) {
        Intent intent = new Intent(paintActivity, ConfirmSignActivity.class);
        // Passes the pad's current data as the signData extra, so the view must not have been
        // recycled yet.
        intent.putExtra("signData", paintActivity.signView.getSignData());
        paintActivity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A reset request is honoured once and then cleared, so the pad is blanked only on the
        // first resume after the request.
        if (BaseApplication.signViewNeedsReset) {
            signView.reset();
            BaseApplication.signViewNeedsReset = false;
        }

    }

    // Every key but back is swallowed; back is left untracked, so it does nothing
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode != KeyEvent.KEYCODE_BACK;
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        AlertDialog dialog = null;
        switch (id) {
        case 1:
            dialog = new AlertDialog.Builder(PaintActivity.this)
                    .setTitle(R.string.tip).setMessage(R.string.confirm_sign_tip)
                    .setPositiveButton(R.string.ok, new PaintCancelDialogListener(PaintActivity.this)).create();
            // When ReaderHolder has a tradeCloudCallback, the message is replaced with the
            // order-pay wording after the dialog is built.
            if (ReaderHolder.tradeCloudCallback != null) {
                dialog.setMessage(getString(R.string.orderpay_confirm_sign_tip));
            }
            break;
        case 2:
            dialog = new AlertDialog.Builder(PaintActivity.this)
                    .setTitle(R.string.tip)
                    .setMessage(getString(R.string.cancel_trade_tip))
                    .setPositiveButton(R.string.cancel_swipe, new PaintResetPosListener(PaintActivity.this))
                    .setNegativeButton(R.string.go_on_operate, new PaintDismissListener(PaintActivity.this)).create();
            break;
        default:
            break;
        }
        // Ids other than 1 and 2 return null.
        return dialog;
    }

    static final class TradeProcessHandler extends WeakHandler {

        public TradeProcessHandler(PaintActivity obj) {
            super(obj);
        }
        @Override
        public final void onMessage(Message msg, Object obj) {
            PaintActivity paintActivity = (PaintActivity) obj;
            // Once finished is set, messages are dropped, so a save that completes late cannot
            // open TradeProcessActivity.
            if (!paintActivity.finished) {
                switch (msg.what) {
                case 1:
                    // An open trade detail screen is closed first so it does not stay underneath
                    // the process screen.
                    if (BaseApplication.instance.findActivityByClassName(TradeDetailActivity.class.getName()) != null) {
                        BaseApplication.instance.findActivityByClassName(TradeDetailActivity.class.getName()).finish();
                    }
                    Intent intent = new Intent();
                    intent.setClass(paintActivity, TradeProcessActivity.class);
                    paintActivity.startActivity(intent);
                    paintActivity.finish();
                    break;
                default:
                    break;
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // finished is set before super.onDestroy and before the view is recycled, so the handler
        // ignores anything still queued from this point on.
        finished = true;
        super.onDestroy();
        clearSignature();
    }

    /**
     * Does nothing if signView was never created.
     */
    public final void clearSignature() {
        if (signView != null) {
            signView.recycle();
        }
    }
}
