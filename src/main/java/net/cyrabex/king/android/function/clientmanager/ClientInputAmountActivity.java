/*
 * Collects an amount for a member trade whose kind comes from the "tradeType" extra: 1 for a card
 * swipe and 3 for a charge against the prepaid balance. The typed yuan amount is checked by
 * validateAmount and converted to cents. For a swipe, startSwipe checks account and device state,
 * stores a TradeInfo in BaseApplication, and opens the reader. For a prepaid charge, the amount is
 * checked against the balance the detail screen stored in the client's birthday field, then the
 * confirm screen opens.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.ReaderActivity;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.KeyboardHelper;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.DeviceChecker;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;

public class ClientInputAmountActivity extends BaseActivity {

	/**
	 * 1 for a swipe and 3 for a prepaid charge; the default 0 sets neither title nor button text.
	 */
	int tradeType;
	EditText amountInput;
	private Button tradeButton;
	ClientData client;
	/**
	 * Guards submit against re-entry; it is set before the trade branch and cleared right after
	 * it.
	 */
	boolean submitting;
	EditText remarkInput;

	private TextWatcher amountWatcher = new ClientInputAmountTextWatcher(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_input_amount_activity);
		tradeType = getIntent().getIntExtra("tradeType", 0);

		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			finish();
			return;
		}
		findViewById(R.id.tv_title);
		
		if (tradeType == 1) {
			setupBackButton(getString(R.string.client_swipe));
		} else if (tradeType == 3) {
			setupBackButton(getString(R.string.client_recharge_trade));
		}
		
		this.client = ((ClientData) extras.getSerializable("data"));
		this.amountInput = ((EditText) findViewById(R.id.et_trade_amount));
		this.tradeButton = ((Button) findViewById(R.id.btn_trade));
		remarkInput = (EditText) findViewById(R.id.et_remark);
		
		if (tradeType == 1) {
			this.tradeButton.setText(getString(R.string.client_swipe));
			findViewById(R.id.linear_remark).setVisibility(View.GONE);
		} else if (tradeType == 3) {
			this.tradeButton.setText(getString(R.string.next));
			this.findViewById(R.id.linear_recharge_balance).setVisibility(View.VISIBLE);
			this.findViewById(R.id.line).setVisibility(View.VISIBLE);
			TextView balance = (TextView)findViewById(R.id.tv_recharge_balance);
			// The balance shown here is the cents value in the client's birthday field, converted
			// to yuan.
			balance.setText("\uffe5" + CommonUtils.centsToYuan(client.getBirthday()));
		}
		// The one-shot timer runs the keyboard task on its own thread 300 ms after creation, then
		// cancels itself so the timer thread ends.
		final Timer timer = new Timer();
		final TimerTask showKeyboardTask = new ClientInputAmountShowKeyboardTask(this);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					showKeyboardTask.run();
				} finally {
					timer.cancel();
				}
			}
		}, 300L);


		amountInput.addTextChangedListener(amountWatcher);

		this.tradeButton
				.setOnClickListener(new ClientInputAmountButtonListener(this));
	}

	/**
	 * Returns 0 for a usable amount. It returns 1 for empty or incomplete input such as "", "." or
	 * "12.". It returns 2 when the amount is zero cents, such as "0.00". The trade button is
	 * marked selected only in the valid case.
	 */
	final int validateAmount() {
		String amount = amountInput.getText().toString().trim();
		int errType = 0;
		if (amount.equals("") || amount.equals(".") || amount.endsWith(".")) {
			errType = 1;
			tradeButton.setSelected(false);
		} else {
			int cents = CommonUtils.yuanToFen(amount);
			if (cents == 0) {
				errType = 2;
				tradeButton.setSelected(false);
			} else {
				tradeButton.setSelected(true);
			}
		}
		return errType;
	}

	static void submit(ClientInputAmountActivity activity) {
		boolean valid;
		if (!CommonUtils.isNetworkAvailable(activity)) {
			activity.showDialog(1);
			valid = false;
		} else {
			int errType = activity.validateAmount();
			if (errType == 1) {
				activity.amountInput.requestFocus();
				KeyboardHelper.showKeyboard(activity, activity.amountInput);
				valid = false;
			} else if (errType == 2) {
				ToastUtil.showShortToast(activity,
						activity.getString(R.string.client_trade_amount_cannot_zero));
				valid = false;
			} else {
				valid = true;
			}
		}
		// Only one submission runs at a time; amounts are in cents from here on.
		if (valid && !activity.submitting) {
			activity.submitting = true;
			int amount = CommonUtils.yuanToFen(activity.amountInput.getText().toString());
			String memo = activity.remarkInput.getText().toString();
			if (activity.tradeType == 1) {
				if (!BaseApplication.instance.userInfo.isTestAccount()) {
					Calendar now = CommonUtils.getOffsetCalendar();
					int hour = now.get(Calendar.HOUR_OF_DAY);
					// Minutes since midnight: 23:05 gives 23 * 60 + 5 = 1385, inside the 1350
					// (22:30) to 1440 window.
					int minutes = now.get(Calendar.MINUTE) + hour * 60;
					// 22:30 之后每天提醒一次
					if (minutes >= 1350 && minutes <= 1440) {
						String remindDay = BaseApplication.sessionStore.getRemindDay();
						String today = CommonUtils.getCurrentDate();
						// The swipe goes ahead if today's reminder was already shown. Otherwise
						// today is recorded and dialog 3 is shown instead, and no swipe starts on
						// that submit.
						if (remindDay != null && !remindDay.equals("")
								&& (today == null || today.equals(remindDay))) {
							activity.startSwipe(amount);
						} else {
							BaseApplication.sessionStore.putValue("remind_day", today);
							activity.showDialog(3);
						}
					} else {
						activity.startSwipe(amount);
					}
				} else {
					activity.startSwipe(amount);
				}
			} else if (activity.tradeType == 3) {
				try {
					// The balance is in cents. With a balance of "500" and an amount of 1000,
					// dialog 4 is shown. A balance that cannot be parsed skips the check and goes
					// to confirmation.
					if (Integer.parseInt(activity.client.getBirthday()) < amount) {
						activity.showDialog(4);
					} else {
						activity.goRechargeConfirm(amount, memo);
					}
				} catch (Exception e) {
					activity.goRechargeConfirm(amount, memo);
				}
			}
			activity.submitting = false;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Dialog 1 comes from the base class and 3 is the late-night reminder. Dialog 4 reports an
		// insufficient prepaid balance. Dialogs 5 (no bonded device) and 6 (registration prompt)
		// cannot be cancelled. Other ids yield null.
		switch (id) {
		case 1:
			dialog = super.onCreateDialog(id);
			break;
		case 3:
			dialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.important_tip))
					.setMessage(getString(R.string.important_tip_message))
					.setPositiveButton(getString(R.string.i_know_it), new ClientInputAmountDismissListener(this))
					.create();
			break;
		case 4:
			dialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.tip))
					.setMessage(getString(R.string.client_recharge_amount_not_enough))
					.setPositiveButton(getString(R.string.ok),new ClientInputAmountSubmitListener(this))
					.setNegativeButton(getString(R.string.cancel),new ClientInputAmountCancelListener(this))
					.create();
			break;
		case 5:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.tip)
					.setMessage(R.string.no_bonded_device)
					.setPositiveButton(R.string.ok,
							new ClientInputAmountConfirmListener(this))
					.setCancelable(false).create();
			break;
		case 6:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.easy_register_user_tip)
					.setMessage(R.string.easy_register_user_reminder)
					.setCancelable(false)
					.setPositiveButton(R.string.easy_register_user,
							new ClientInputAmountSignupListener(this))
					.setNegativeButton(R.string.later,
							new ClientInputAmountNeutralListener(this))
					.create();
			break;
		}
		return dialog;
	}

	/**
	 * A user code of "1" stops here with dialog 6. When a cached device list exists with no bonded
	 * device, dialog 5 is shown instead. With no cached list, the device check is skipped.
	 */
	final void startSwipe(int amount) {
		if (BaseApplication.instance.userInfo.getUserCode() != null
				&& BaseApplication.instance.userInfo.getUserCode().equals("1")) {
			AnalyticsHelper.onEvent(ClientInputAmountActivity.this, "HAVE_NO_QPOS");
			showDialog(6);
			return;
		} 
		if (BaseApplication.cachedArray != null) {
			boolean hasConnect = DeviceChecker.hasBondedDevice(BaseApplication.cachedArray);
			if (!hasConnect) {
				showDialog(5);
				return;
			}
		}
		
		// Tells ClientDetailActivity to reload member info the next time it resumes.
		AppGlobals.isTradeRunning = true;
		Intent intent = new Intent();

		intent.setClass(ClientInputAmountActivity.this, ReaderActivity.class);
		// The new activity is created only after this method returns on the main thread, so the
		// TradeInfo filled below is ready by then.
		startActivity(intent);
		BaseApplication.tradeInfo = null;
		BaseApplication.tradeInfo = new TradeInfo();
		// The amount is stored as a string of cents.
		BaseApplication.tradeInfo.setTxamt(String.valueOf(amount));
		BaseApplication.tradeInfo.setMemberSwip(true);

		String mobile = client.getPhone();
		Logger.logWarn("mobile:" + mobile);
		BaseApplication.tradeInfo.setPhoneNum(mobile);

		Logger.logWarn("amount:" + amount);

		String customId = client.getCustomerId();
		Logger.logWarn("customId:" + customId);
		BaseApplication.tradeInfo.setCustomId(customId);
		BaseApplication.tradeInfo.setTradeMethod(1);
		BaseApplication.tradeInfo.setType(1);
	}
	
	/**
	 * Passes the shared client, the amount as a cents string and the remark text to the confirm
	 * screen.
	 */
	final void goRechargeConfirm(int amount, String memo) {
		
		AnalyticsHelper.onEvent(this, "CLICK_MEMBER_PREPAID_CONSUMPTION_NEXT");
		
		Intent intent = new Intent(this, ClientRechargeCardConfirmActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", client);
		bundle.putString("amount", String.valueOf(amount));
		bundle.putString("memo", memo);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
