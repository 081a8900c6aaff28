/*
 * Collects a mobile number on an on-screen digit keypad after a trade and sends the trade receipt
 * to it. onCreate reads the trade type from BaseApplication.tradeInfo, finishing at once if there
 * is none, and wires the digit keys through createKeyListener and insertText. sendReceipt checks
 * the network, validates the number and queues two requests on readerManager. One is the receipt
 * send, whose reply reaches ReceiptSendListener. The other is a member-card trade record, which
 * reports to resultHandler. The static helpers take the activity so the separate listener and
 * handler classes can drive it: setTradeResult records the outcome in BaseApplication, and
 * exitReceipt leaves the flow.
 */
package net.cyrabex.king.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.cyrabex.king.android.NoKeyboardTouchListener;
import net.cyrabex.king.android.R;
import net.cyrabex.king.android.apis.response.CardBalanceApi;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ShakeAnimations;
import net.cyrabex.king.android.http.request.ParamsRequest;
import net.cyrabex.king.android.http.request.ResponseCallback;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.AsyncExecutor;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;

/**
 * 签购单发送界面
 * 
 * 
 */
public class ReceiptActivity extends BaseActivity {

	public static final Object LOCK = new Object();

	private Button btnKey1;
	private Button btnKey2;
	private Button btnKey3;
	private Button btnKey4;
	private Button btnKey5;
	private Button btnKey6;
	private Button btnKey7;
	private Button btnKey8;
	private Button btnKey9;
	private Button btnKey0;
	private ImageButton btnDelete;

	RelativeLayout progressBarLayout;

	private Button btnSubmit;

	String totalCount;

	ImageView lightView;

	Animation lightOutAnimation;
	Animation lightInAnimation;
	/**
	 * Mirror of the input box text; insertText and sendReceipt overwrite it.
	 */
	String inputText = "";
	private int inputLength = 0;
	EditText smsInput;

	boolean editable;
	/**
	 * Set true once a send is queued; this class only ever sets it to true, so later submit taps
	 * do nothing.
	 */
	boolean sending = false;
	/**
	 * Set by markSent; once true, a failure is recorded as result 2 with no error details.
	 */
	boolean sent = false;
	boolean keypadEnabled;
	String contact;
	private long lastTapTime = 0L;
	int type;
	/**
	 * runPendingTask submits its runnable only while this is true.
	 */
	boolean receiptPending;

	@SuppressLint("HandlerLeak")
	Handler uiHandler = new ReceiptHandler(this);

	/**
	 * Handed to CardBalanceApi, so the member-card request's outcome arrives as messages on this
	 * handler.
	 */
	Handler resultHandler = new ReceiptResultCallback(this);

	/**
	 * Read by setTradeResult in its failure branch, which needs it to be non-null.
	 */
	HashMap<String, Object> responseData;

	private View.OnClickListener createKeyListener(final String digital) {
		return new ReceiptTextClickListener(this, digital);
	}

	/**
	 * The pattern waits 10 ms, vibrates 30 ms, and the -1 means it plays once with no repeat.
	 */
	static void vibrate(ReceiptActivity activity) {
		((Vibrator) activity.getSystemService("vibrator")).vibrate(new long[] { 10L, 30L }, -1);
	}

	static void showExpenseDetail(ReceiptActivity activity, Bundle bundle) {
		// totalCount must be set before showDialog, because dialog 3 builds its message from it.
		// Managed dialogs are built once per id, so the message keeps the count from its first
		// showing.
		activity.totalCount = bundle.getString("trade_total_cnt");
		activity.showDialog(3);
	}

	// 在光标处插入输入的数字，光标无效时追加到末尾
	static void insertText(ReceiptActivity activity, String text) {
		if (activity.inputText == null) {
			activity.inputText = "";
		}
		// The cursor index can be -1 when there is no selection, and that falls through to append.
		int selectionStart = activity.smsInput.getSelectionStart();
		Editable editableText = activity.smsInput.getEditableText();
		// Example: the text is 138 and the cursor is at 1, so inserting 9 gives 1938. A cursor at
		// 3, equal to the length, appends instead, which gives the same end position.
		if (selectionStart >= 0 && selectionStart < editableText.length()) {
			editableText.insert(selectionStart, text);
		} else {
			editableText.append(text);
		}
		activity.inputText = editableText.toString();
	}

	static void runPendingTask(ReceiptActivity activity) {
		if (activity.receiptPending) {
			AsyncExecutor.submit2(new ReceiptScrollRunnable(activity));
		}
	}

	/**
	 * Trade type 1 with a live main screen switches the main screen to tab 1. Otherwise this
	 * screen finishes itself. Both paths then close the other non-main activities.
	 */
	final void exitReceipt() {
		if (type == 1
				&& BaseApplication.instance.qfMainActivity != null) {
			BaseApplication.instance.qfMainActivity
					.switchTab(1);
			BaseApplication.instance.finishNonMainActivities();
		} else {
			finish();
			BaseApplication.instance.finishNonMainActivities();
		}
	}

	/**
	 * Success records 0. A failure after the receipt was already sent records 2. Any other failure
	 * records 1 together with a response code and error text.
	 */
	static void setTradeResult(ReceiptActivity activity, boolean success) {
		if (success) {
			BaseApplication.tradeResult.setResult(0);
		} else if (activity.sent) {
			BaseApplication.tradeResult.setResult(2);
		} else {
			BaseApplication.tradeResult.setResult(1);
			String respCode;
			String errorInfo;
			if (activity.responseData.get("respCode") != null) {
				respCode = (String) activity.responseData.get("respCode");
				// A non-empty server message wins. Otherwise the text is looked up by code, so
				// respCode 55 with an empty resperr uses getCacheValue("55").
				errorInfo = activity.responseData.get("resperr") != null
						&& !activity.responseData.get("resperr").equals("")
						? (String) activity.responseData.get("resperr")
						: BaseApplication.instance.getCacheValue(respCode);
			} else {
				// No respCode means no usable reply, so the code is empty and the network message
				// is shown.
				respCode = "";
				errorInfo = activity.getString(R.string.not_good_network);
			}
			BaseApplication.transactionResult.setErrorInfo(errorInfo);
			BaseApplication.transactionResult.setRespCode(respCode);
		}
	}

	static void sendReceipt(ReceiptActivity activity) {
		if (!CommonUtils.isNetworkAvailable((Context) activity)) {
			activity.showDialog(1);
		} else {
			activity.inputText = activity.smsInput.getText().toString().trim();
			if (activity.inputText.equals("")) {
				ShakeAnimations.applyShake(activity, activity.smsInput);
			} else if (!Pattern.compile("^1[34578]\\d{9}").matcher(activity.inputText).matches()) {
				ToastUtil.showShortToast(activity, activity.getString(R.string.wrong_mobile_num));
			} else {
				activity.contact = activity.inputText;
				// 防止重复提交
				if (!activity.sending) {
					activity.sending = true;
					AnalyticsHelper.onEvent(activity, "SEND_RECEIPT_COUNT");
					Logger.logDebug("contactString:" + activity.contact);
					// contact is the trimmed, non-empty input at this point, so both request
					// blocks run.
					if (activity.contact != null && !activity.contact.equals("")) {
						try {
							Map<String, Object> params = new HashMap<>();
							params.put("syssn", BaseApplication.tradeInfo.getSyssn());
							params.put("contact", activity.contact);
							HandlerResponseListener listener = activity.new HandlerResponseListener(
									new ReceiptSendListener(activity));
							ParamsRequest request = new ParamsRequest(1, params,
									"https://0.openapi2.payments.example/trade/v1/sendreceipt", listener, listener);
							activity.readerManager.addRequest(request);
							AnalyticsHelper.onEvent(activity, "SEND_RECEIPT_API");
						} catch (Exception e) {
							// A failure while building the send request is only printed; sending
							// stays true, so the user cannot retry from this screen.
							e.printStackTrace();
						}
					}
					if (activity.contact != null && !activity.contact.equals("")) {
						activity.progressBarLayout.setVisibility(View.VISIBLE);
						String tradeTime = BaseApplication.tradeInfo != null ? BaseApplication.tradeInfo.getTxdtm() : "";
						String syssn = BaseApplication.tradeInfo != null ? BaseApplication.tradeInfo.getSyssn() : "";
						String txamt = BaseApplication.tradeInfo.getTxamt();
						// A missing txamt sends 0; a non-numeric one throws, and this line is
						// outside the try block.
						int amount = txamt != null ? Integer.parseInt(txamt) : 0;
						Map<String, Object> params = new HashMap<>();
						params.put("mobile", activity.contact);
						params.put("syssn", syssn);
						params.put("amount", String.valueOf(amount));
						params.put("method", "1");
						params.put("trade_time", tradeTime);
						CardBalanceApi callback = new CardBalanceApi(activity.resultHandler);
						ParamsRequest request = new ParamsRequest(1, params,
								"https://0.openapi2.payments.example/membercard/v2/trade/add", callback, callback, 8000);
						activity.readerManager.addRequest(request);
					}
				}
			}
		}
	}

	static void sendRefresh(ReceiptActivity activity) {
		// Message 1 is handled by ReceiptHandler on the main thread.
		activity.uiHandler.sendEmptyMessage(1);
	}

	static boolean markSent(ReceiptActivity activity) {
		// Always returns true after flagging the receipt as sent.
		activity.sent = true;
		return true;
	}

	final void hideSoftKeyboard() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(smsInput.getWindowToken(), 0);
	}

	protected final void hideLightEffect() {
		lightView.clearAnimation();
		lightView.setVisibility(ImageView.INVISIBLE);
		// Clears the animation and background so a hidden light view holds no running animation.
		lightView.setBackgroundDrawable(null);
	}

	protected final void showLightEffect() {
		findViewById(R.id.iv_light).setVisibility(ImageView.VISIBLE);
		// Both animations are reloaded and given listeners on each call; only the fade-in is
		// started here.
		lightInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.alpha_input);
		lightOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.alpha_input_end);
		lightInAnimation.setAnimationListener(new ReceiptFadeOutAnimationListener(this));
		lightOutAnimation.setAnimationListener(new ReceiptFadeInAnimationListener(this));
		lightView.startAnimation(lightInAnimation);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_receipt_activity);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		AnalyticsHelper.onEventAsync(this, "RECEIPT_ACTIVITY");
		// Without trade info the screen finishes at once and none of the views or listeners are
		// set up.
		if (BaseApplication.tradeInfo != null) {
			type = BaseApplication.tradeInfo.getType();
			progressBarLayout = (RelativeLayout) findViewById(R.id.rl_progress_bar);
			Typeface regularTypeface = Typeface.createFromAsset(getAssets(),
					"Roboto_LightItalic.ttf");
			this.btnKey1 = (Button) this.findViewById(R.id.btn1);
			this.btnKey1.setTypeface(regularTypeface);
			this.btnKey2 = (Button) this.findViewById(R.id.btn2);
			this.btnKey2.setTypeface(regularTypeface);
			this.btnKey3 = (Button) this.findViewById(R.id.btn3);
			this.btnKey3.setTypeface(regularTypeface);
			this.btnKey4 = (Button) this.findViewById(R.id.btn4);
			this.btnKey4.setTypeface(regularTypeface);
			this.btnKey5 = (Button) this.findViewById(R.id.btn5);
			this.btnKey5.setTypeface(regularTypeface);
			this.btnKey6 = (Button) this.findViewById(R.id.btn6);
			this.btnKey6.setTypeface(regularTypeface);
			this.btnKey7 = (Button) this.findViewById(R.id.btn7);
			this.btnKey7.setTypeface(regularTypeface);
			this.btnKey8 = (Button) this.findViewById(R.id.btn8);
			this.btnKey8.setTypeface(regularTypeface);
			this.btnKey9 = (Button) this.findViewById(R.id.btn9);
			this.btnKey9.setTypeface(regularTypeface);
			this.btnKey0 = (Button) this.findViewById(R.id.btn0);
			this.btnKey0.setTypeface(regularTypeface);
			this.btnDelete = (ImageButton) this.findViewById(R.id.btnDel);
			this.btnKey1.setOnClickListener(this.createKeyListener("1"));
			this.btnKey2.setOnClickListener(this.createKeyListener("2"));
			this.btnKey3.setOnClickListener(this.createKeyListener("3"));
			this.btnKey4.setOnClickListener(this.createKeyListener("4"));
			this.btnKey5.setOnClickListener(this.createKeyListener("5"));
			this.btnKey6.setOnClickListener(this.createKeyListener("6"));
			this.btnKey7.setOnClickListener(this.createKeyListener("7"));
			this.btnKey8.setOnClickListener(this.createKeyListener("8"));
			this.btnKey9.setOnClickListener(this.createKeyListener("9"));
			this.btnKey0.setOnClickListener(this.createKeyListener("0"));
			this.btnDelete.setOnTouchListener(new ReceiptTouchListener(this));
			this.smsInput = (EditText) this.findViewById(R.id.et_smsValue);
			this.smsInput.setCursorVisible(true);
			smsInput.setLongClickable(false);
			this.smsInput.setOnTouchListener(new NoKeyboardTouchListener(
					smsInput));
			lightView = (ImageView) findViewById(R.id.iv_light);
			this.smsInput.setOnFocusChangeListener(new ReceiptFocusListener(this));
			// Moves initial focus to the main layout rather than the number field.
			this.findViewById(R.id.layout_main).requestFocus();

			this.btnSubmit = (Button) this.findViewById(R.id.btn_submit);

			// Pre-fills the field with the phone number stored on the trade, when there is one.
			if (BaseApplication.tradeInfo != null
					&& BaseApplication.tradeInfo.getPhoneNum() != null
					&& !BaseApplication.tradeInfo.getPhoneNum()
							.equals("")) {
				smsInput.setText(BaseApplication.tradeInfo
						.getPhoneNum());
			}

			this.btnSubmit.setOnClickListener(new ReceiptActionListener(this));
			((Button) this.findViewById(R.id.btn_ignore))
					.setOnClickListener(new ReceiptClickListener(this));
		} else {
			finish();
		}
	}
 
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		// Id 1 is left to the base class. Id 2 explains that the receipt cannot be skipped, and id
		// 3 shows the member expense count. Id 4 depends on isSignatureRequired: a single OK
		// button, or OK plus an add-merchant button.
		switch (id) {
		case 1:
			d = super.onCreateDialog(id);
			break;
		case 2:
			d = new AlertDialog.Builder(this)
					.setTitle(R.string.tip)
					.setMessage(R.string.can_not_ignore_tip)
					.setPositiveButton(R.string.gotit,
							new ReceiptNoopDialogListener(this))
					.create();
			break;
		case 3:
			d = new AlertDialog.Builder(this)
					.setMessage(
							getString(R.string.client_expense_detail,
									totalCount))
					.setPositiveButton(R.string.ok,
							new ReceiptMemberOkListener(this)).create();
			break;
		case 4:
			d = AppGlobals.isSignatureRequired ? new AlertDialog.Builder(this)
					.setMessage(R.string.has_send_except)
					.setPositiveButton(R.string.ok,
							new ReceiptNotMemberOkListener(this)).create()
					: new AlertDialog.Builder(this)
							.setMessage(R.string.has_send_except)
							.setPositiveButton(R.string.ok,
									new ReceiptNotMemberConfirmListener(this))
							.setNegativeButton(R.string.add_my_mechant,
									new ReceiptNotMemberAddListener(this))
							.create();
			break;
		default:
			break;
		}
		return d;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean result = false;
		// Back is not passed to super and returns false, so the back key does not close this
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = false;
		} else {
			result = super.onKeyDown(keyCode, keyEvent);
		}
		return result;
	}

	/**
	 * Binds a ResponseCallback to the given handler; the receipt send uses one instance for both
	 * its success and error listeners.
	 */
	private final class HandlerResponseListener extends ResponseCallback {

		public HandlerResponseListener(Handler handler) {
			super(handler);
		}
	}
}
