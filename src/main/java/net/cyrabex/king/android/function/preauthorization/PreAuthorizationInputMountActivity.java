/*
 * Runs an on-screen keypad for entering a pre-authorization amount in yuan, jiao and fen, and
 * hands the result on either as a new pre-authorization or as the completion of the trade held in
 * AppGlobals.currentTradeInfo. Digit and delete keys edit the string fields yuanDigits, jiaoDigit
 * and fenDigit. inputState says which part the next digit fills, and deleteState says which part
 * delete clears. Both paths rebuild amountText and redraw the field, but deletion redraws through
 * the handler message RUN_IN_UI_INPUT. On submit the amount is turned into cents, stored in a new
 * BaseApplication.tradeInfo, and the next activity is started.
 */
package net.cyrabex.king.android.function.preauthorization;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cyrabex.king.android.NoKeyboardTouchListener;
import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.ReaderActivity;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.AsyncExecutor;

/**
 * 预授权金额页面
 */
public class PreAuthorizationInputMountActivity extends BaseActivity implements
		Handler.Callback {

	/**
	 * Message code posted by deleteDigit so that the field is redrawn on the handler's thread.
	 */
	private static final int RUN_IN_UI_INPUT = 1;

	/**
	 * Applies the latest amountText to the field. It is skipped once onDestroy has run, so queued
	 * messages never touch views that are gone. Returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message message) {
		if (destroyed)
			return false;
		switch (message.what) {
		case RUN_IN_UI_INPUT:
			amountInput.setText(amountText);
			refreshSubmitButton();
			break;
		}
		return false;
	}

	EditText amountInput;
	RelativeLayout amountLayout;
	Handler handler;
	/**
	 * Gates runCallback: InputRepeatTask is only submitted while this is true.
	 */
	boolean callbackEnabled;

	private boolean destroyed;

	/**
	 * Yuan part as 1 to 6 digits with no leading zero; "0" means empty, and the first digit typed
	 * replaces it.
	 */
	String yuanDigits = "0";
	/**
	 * Single jiao and fen digits, each "0" until typed. Together with yuanDigits they give the
	 * cents value, e.g. "12", "5", "0" gives 12*100+5*10+0 = 1250.
	 */
	String jiaoDigit = "0";
	String fenDigit = "0";
	/**
	 * Displayed text in the form yuan.jiaofen, e.g. "12.50".
	 */
	String amountText = "";

	/**
	 * 是否为预授权完成页面
	 */
	boolean complete = false;

	/**
	 * 当前输入的位数，默认该为元
	 */
	int inputState = 1;

	/**
	 * 删除时当前所处的位数
	 */
	int deleteState = 1;

	/**
	 * Set while submitComplete builds the completion trade, so a call that re-enters during that
	 * work does nothing.
	 */
	boolean submitting;

	/**
	 * 数字按键
	 */
	private Button button1, button2, button3, button4, button5, button6,
			button7, button8, button9, button0;
	/**
	 * 点按键
	 */
	private Button buttonPoint;
	/**
	 * 删除按键
	 */
	private ImageButton buttonDelete;
	/**
	 * 提交按键
	 */
	private Button buttonSubmit;

	private View.OnClickListener submitClickListener = new AmountSubmitListener(this);

	/**
	 * Only the background changes: gray when every part is "0", the normal selector otherwise. The
	 * button's click listener stays attached either way.
	 */
	final void refreshSubmitButton() {

		if (yuanDigits.equals("0") && jiaoDigit.equals("0")
				&& fenDigit.equals("0")) {
			buttonSubmit.setBackgroundResource(R.drawable.bottom_gray_reg);
		} else {
			buttonSubmit
					.setBackgroundResource(R.drawable.selector_next_normal);
		}
	}

	/**
	 * 按键震动
	 */
	static void vibrate(PreAuthorizationInputMountActivity activity) {
		((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE))
				.vibrate(new long[] { 10L, 30L }, -1);
	}

	/**
	 * 按当前输入的位数追加一个数字
	 */
	static void inputDigit(PreAuthorizationInputMountActivity activity,
			String digit) {
		// inputState 1 fills yuan, 2 fills jiao and moves to 3, 3 fills fen and moves to 0, and in
		// 0 further digits change nothing. For example 1, 2, point, 5, 0 gives "12.50" with
		// inputState 0.
		switch (activity.inputState) {
		case 1:
			// Replacing the "0" placeholder leaves deleteState as it was.
			if (activity.yuanDigits.equalsIgnoreCase("0")) {
				activity.yuanDigits = digit;
				break;
			}
			// A seventh yuan digit is dropped, which caps the yuan part at 999999.
			if (activity.yuanDigits.length() < 6) {
				activity.yuanDigits = activity.yuanDigits + digit;
			}
			activity.deleteState = 1;
			break;
		case 2:
			activity.jiaoDigit = digit;
			activity.deleteState = 2;
			activity.inputState = 3;
			break;
		case 3:
			activity.fenDigit = digit;
			// An all-zero amount keeps inputState at 3, so the fen digit can still be typed over.
			if (digit.equals("0") && activity.yuanDigits.equals("0")
					&& activity.jiaoDigit.equals("0")) {
				activity.deleteState = 3;
				break;
			}
			activity.inputState = 0;
			activity.deleteState = 3;
			break;
		default:
			break;
		}
		activity.amountText = activity.yuanDigits + "." + activity.jiaoDigit
				+ activity.fenDigit;
		activity.amountInput.setText(activity.amountText);
		activity.refreshSubmitButton();
	}

	/**
	 * 切换到输入角
	 */
	static int switchToDecimalInput(PreAuthorizationInputMountActivity activity) {
		// Moves entry to the jiao digit. If called after fen was filled (inputState 0), the next
		// two digits overwrite jiao and then fen.
		activity.inputState = 2;
		return 2;
	}

	static void runCallback(PreAuthorizationInputMountActivity activity) {
		if (activity.callbackEnabled) {
			AsyncExecutor.submit2(new InputRepeatTask(activity));
		}
	}

	/**
	 * 预授权完成：金额不能超过原金额的115%
	 */
	static void submitComplete(PreAuthorizationInputMountActivity activity) {
		if (!CommonUtils.isNetworkAvailable((Context) activity)) {
			activity.showDialog(1);
		} else {
			// The original amount is in cents, as is the sum built below.
			long totalAmount = Long.parseLong(AppGlobals.currentTradeInfo
					.getTxamt());
			Logger.logDebug("totalAmount:" + totalAmount);
			long amount = Integer.parseInt(activity.yuanDigits) * 100
					+ Integer.parseInt(activity.jiaoDigit) * 10
					+ Integer.parseInt(activity.fenDigit);
			Logger.logDebug("amountInt:" + amount);
			// Integer form of amount <= 115% of the original. For an original of 10000 cents,
			// 11500 passes and 11501 opens dialog 4 (1150100 > 1150000).
			if (100L * amount > totalAmount * 115L) {
				activity.showDialog(4);
			} else if (!activity.submitting) {
				activity.submitting = true;
				AppGlobals.retryCount = 1;
				String issuebank = AppGlobals.currentTradeInfo.getIssuebank();
				String trackdata = AppGlobals.currentTradeInfo.getTrackdata();
				String busicd = AppGlobals.currentTradeInfo.getBusicd();
				String authid = AppGlobals.currentTradeInfo.getAuthid();
				String txamt = AppGlobals.currentTradeInfo.getTxamt();
				String txdtm = AppGlobals.currentTradeInfo.getTxdtm();
				String clisn = AppGlobals.currentTradeInfo.getClisn();
				String syssn = AppGlobals.currentTradeInfo.getSyssn();
				// Builds a new trade whose orig* fields point at the authorized trade, with its
				// own clisn (seconds of the day padded to six digits) and a fresh timestamp.
				BaseApplication.tradeInfo = null;
				TradeInfo info = new TradeInfo();
				info.setOrigbusicd(busicd);
				info.setOrigclisn(clisn);
				info.setOrigdtm(txdtm);
				info.setClisn(CommonUtils.padToSixDigits(CommonUtils
						.getSecondsOfDay()));
				info.setTxdtm(CommonUtils.getTimeWithOffset());
				// txamt is first copied from the original and then replaced with the entered
				// amount.
				info.setTxamt(txamt);
				info.setSyssn(syssn);
				info.setAuthid(authid);
				info.setTrackdata(trackdata);
				info.setIssuebank(issuebank);
				BaseApplication.tradeInfo = info;
				info.setTxamt(String.valueOf(amount));
				activity.startActivity(new Intent(activity,
						PreAuthorizationCompleteProcessActivity.class));
				// Cleared right after the launch is queued, so a later tap can start another
				// submission.
				activity.submitting = false;
			}
		}
	}

	/**
	 * 预授权：进入刷卡页面
	 */
	static void submitPreAuthorization(
			PreAuthorizationInputMountActivity activity) {
		if (!CommonUtils.isNetworkAvailable((Context) activity)) {
			activity.showDialog(1);
		} else {
			BaseApplication.instance.userInfo.isTestAccount();
			// The largest input, 999999 yuan 9 jiao 9 fen, is 99999999 cents, which fits in an
			// int.
			int amount = Integer.parseInt(activity.yuanDigits) * 100
					+ Integer.parseInt(activity.jiaoDigit) * 10
					+ Integer.parseInt(activity.fenDigit);
			// startActivity only queues the launch, so tradeInfo below is set before
			// ReaderActivity is created.
			Intent intent = new Intent();
			intent.setClass(activity, ReaderActivity.class);
			activity.startActivity(intent);
			BaseApplication.tradeInfo = null;
			(BaseApplication.tradeInfo = new TradeInfo()).setTxamt(String
					.valueOf(amount));
			BaseApplication.tradeInfo.setType(10);
		}
	}

	/**
	 * 删除一位
	 */
	static void deleteDigit(PreAuthorizationInputMountActivity activity) {
		// Undoes input from the right. deleteState 3 clears fen and drops to 2. 2 clears jiao and
		// drops to 1. 1 trims yuan one digit at a time, and when only one digit is left it becomes
		// 0. 0 forces yuan to "0". inputState is reset so the next digit refills the part just
		// cleared.
		switch (activity.deleteState) {
		case 0:
			activity.yuanDigits = "0";
			activity.deleteState = 0;
			break;
		case 1:
			activity.deleteState = 1;
			// Going from two yuan digits to one leaves a single digit. The next delete then uses
			// case 0 and resets it to "0".
			if (activity.yuanDigits.length() == 2) {
				activity.deleteState = 0;
			}
			if (activity.yuanDigits.length() > 1) {
				activity.yuanDigits = activity.yuanDigits.substring(0,
						activity.yuanDigits.length() - 1);
			} else {
				activity.yuanDigits = "0";
				activity.deleteState = 0;
			}
			activity.inputState = 1;
			break;
		case 2:
			Logger.logInfo("del jiao");
			activity.jiaoDigit = "0";
			activity.deleteState = 1;
			activity.inputState = 2;
			break;
		case 3:
			Logger.logInfo("del fen");
			activity.fenDigit = "0";
			activity.deleteState = 2;
			activity.inputState = 3;
			break;
		default:
			break;
		}
		activity.amountText = activity.yuanDigits.substring(0,
				activity.yuanDigits.length())
				+ "." + activity.jiaoDigit + activity.fenDigit;
		// Redraws through the handler rather than setting the text here, so the view update runs
		// on the handler's thread whatever thread calls deleteDigit.
		activity.handler.sendEmptyMessage(RUN_IN_UI_INPUT);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pre_authorization_input_mount_activity);

		// Created on the activity's thread, so RUN_IN_UI_INPUT messages are handled there.
		handler = new Handler(this);

		setupBackButton(getString(R.string.pre_authorization));
		amountInput = (EditText) findViewById(R.id.et_input_amount);
		// No long-press and no cursor. The field only shows amountText as set by the keypad code.
		amountInput.setLongClickable(false);
		amountInput.setOnTouchListener(new NoKeyboardTouchListener(amountInput));
		amountInput.setCursorVisible(false);
		amountLayout = (RelativeLayout) findViewById(R.id.relative_amount);

		// 字体
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"Roboto_LightItalic.ttf");
		button1 = (Button) findViewById(R.id.btn1);
		button1.setTypeface(tf);
		button2 = (Button) findViewById(R.id.btn2);
		button2.setTypeface(tf);
		button3 = (Button) findViewById(R.id.btn3);
		button3.setTypeface(tf);
		button4 = (Button) findViewById(R.id.btn4);
		button4.setTypeface(tf);
		button5 = (Button) findViewById(R.id.btn5);
		button5.setTypeface(tf);
		button6 = (Button) findViewById(R.id.btn6);
		button6.setTypeface(tf);
		button7 = (Button) findViewById(R.id.btn7);
		button7.setTypeface(tf);
		button8 = (Button) findViewById(R.id.btn8);
		button8.setTypeface(tf);
		button9 = (Button) findViewById(R.id.btn9);
		button9.setTypeface(tf);
		button0 = (Button) findViewById(R.id.btn0);
		button0.setTypeface(tf);
		buttonPoint = (Button) findViewById(R.id.btnPoint);
		buttonPoint.setTypeface(tf);
		buttonDelete = (ImageButton) findViewById(R.id.btnDel);
		buttonSubmit = (Button) findViewById(R.id.btnSubmit);

		amountInput = (EditText) findViewById(R.id.et_input_amount);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && !bundle.isEmpty()) {
			// With "complete" set, the screen switches to completion mode: it shows the original
			// amount (cents converted to yuan) and relabels the prompt and the submit button.
			if (bundle.containsKey("complete")) {
				complete = bundle.getBoolean("complete");
				if (complete) {
					findViewById(R.id.linear_complete).setVisibility(
							View.VISIBLE);
					findViewById(R.id.line).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_text))
							.setText(getString(R.string.pre_authorization_payment_amount));
					if (AppGlobals.currentTradeInfo != null
							&& AppGlobals.currentTradeInfo.getTxamt() != null) {
						((TextView) findViewById(R.id.tv_amount))
								.setText("￥"
										+ CommonUtils
												.centsToYuan(AppGlobals.currentTradeInfo
														.getTxamt()));
					}
					((Button) findViewById(R.id.btnSubmit))
							.setText(getString(R.string.pre_authorization_payment_confirm));
				}
			}
		}

		button1.setOnClickListener(createDigitListener("1"));
		button2.setOnClickListener(createDigitListener("2"));
		button3.setOnClickListener(createDigitListener("3"));
		button4.setOnClickListener(createDigitListener("4"));
		button5.setOnClickListener(createDigitListener("5"));
		button6.setOnClickListener(createDigitListener("6"));
		button7.setOnClickListener(createDigitListener("7"));
		button8.setOnClickListener(createDigitListener("8"));
		button9.setOnClickListener(createDigitListener("9"));
		button0.setOnClickListener(createDigitListener("0"));
		buttonPoint.setOnClickListener(new InputConfirmListener(this));

		// Delete is handled on touch rather than click, by InputTouchListener.
		buttonDelete.setOnTouchListener(new InputTouchListener(this));

		buttonSubmit.setOnClickListener(submitClickListener);
	}

	private View.OnClickListener createDigitListener(final String digit) {
		return new InputKeyClickListener(this, digit);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 4 is the 115% limit tip, id 1 falls back to the base activity, and any other id
		// returns null.
		Dialog dialog = null;
		switch (id) {
		case 4:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.tip)
					.setMessage(
							getString(R.string.pre_authorization_comlete_amount_limit_tip))
					.setPositiveButton(R.string.ok, new InputDismissDialogListener(this)).create();
			break;
		case 1:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so that handleMessage ignores any RUN_IN_UI_INPUT still
		// queued.
		destroyed = true;
		super.onDestroy();
	}

}
