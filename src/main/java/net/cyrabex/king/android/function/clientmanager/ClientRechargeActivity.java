/*
 * Takes a recharge amount for the client passed in the launching intent's "data" extra and starts
 * either a cash recharge or a card-reader swipe recharge. The listener objects built in onCreate
 * each receive this activity, and the static entry points take it as an argument. Both paths first
 * run validateAmount, which checks the network and then asks refreshButtonStatus to classify the
 * typed text. The amount is converted with CommonUtils.yuanToFen before it is handed on. The swipe
 * path places the client and a new TradeInfo in application-wide globals. The cash path puts the
 * client and amount into a Bundle for ClientRechargeProcessActivity.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Timer;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.activity.ReaderActivity;
import net.cyrabex.king.android.base.AppGlobals;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ShakeAnimations;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.DeviceChecker;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;

public class ClientRechargeActivity extends BaseActivity {
	private Button cashButton;
	private Button swipeButton;
	EditText amountEdit;
	ClientData customer;
	/**
	 * Set while startCashRecharge builds and launches its intent; that method does nothing while
	 * the flag is true.
	 */
	boolean submitting;
	private TextWatcher amountWatcher = new ClientRechargeTextWatcher(this);
	/**
	 * Created and scheduled in onCreate and cancelled in onDestroy, so the delayed keyboard task
	 * cannot fire after the screen is gone.
	 */
	private Timer keyboardTimer;

	/**
	 * Picks one of three outcomes. A user code of "1" shows dialog 6. A null cachedArray, or one
	 * with a bonded device, starts ReaderActivity and fills the globals. Anything else shows
	 * dialog 5. The argument is the value yuanToFen returned in onSwipeClicked.
	 */
	final void startSwipeRecharge(int i1) {
		if (BaseApplication.instance.userInfo.getUserCode() != null
				&& BaseApplication.instance.userInfo.getUserCode().equals("1")) {
			AnalyticsHelper.onEvent(this, "HAVE_NO_QPOS");
			showDialog(6);
		} else if (BaseApplication.cachedArray == null
				|| DeviceChecker.hasBondedDevice(BaseApplication.cachedArray)) {
			AppGlobals.currentClient = null;
			AppGlobals.currentClient = customer;
			Intent intent = new Intent();
			intent.setClass(this, ReaderActivity.class);
			startActivity(intent);
			// startActivity only queues the launch, so the new TradeInfo, its amount, phone number
			// and type are all set before the reader screen's onCreate runs on this same main
			// thread.
			BaseApplication.tradeInfo = null;
			(BaseApplication.tradeInfo = new TradeInfo()).setTxamt(String
					.valueOf(i1));
			String trim = customer.getPhone();
			BaseApplication.tradeInfo.setPhoneNum(trim);
			BaseApplication.tradeInfo.setType(14);
			AnalyticsHelper.onEvent(this, "MEMBER_PREPAID_RECHARGE_SWIPE");
		} else
			showDialog(5);
	}

	/**
	 * Returns true only when the network is available and refreshButtonStatus returns 0. No
	 * network shows dialog 1. Empty or unfinished input refocuses and shakes the field. A zero
	 * amount shows a toast.
	 */
	final boolean validateAmount() {
		boolean bRet = false;
		if (!CommonUtils.isNetworkAvailable(this))
			this.showDialog(1);
		else {
			int result = this.refreshButtonStatus();
			if (result == 1) {
				amountEdit.requestFocus();
				ShakeAnimations.applyShake(this, this.amountEdit);
			} else if (result == 2) {
				ToastUtil.showShortToast(this,
						this.getString(R.string.client_recharge_amount_cannot_zero));
			} else
				bRet = true;
		}
		return bRet;
	}

	/**
	 * Returns 1 when the trimmed text is empty, is ".", or ends with "." (for example "12.").
	 * Returns 2 when yuanToFen gives 0 (for example "0.00"). Returns 0 otherwise. Both buttons are
	 * selected only in the 0 case.
	 */
	final int refreshButtonStatus() {
		Logger.logWarn("setNextButtonStatus");
		int nRet = 0;
		String strAmount = amountEdit.getText().toString().trim();
		if ((!strAmount.equals(""))
				&& (!strAmount.equals("."))
				&& (!strAmount.endsWith(".")))
		{
			if (CommonUtils.yuanToFen(strAmount) == 0) {
				cashButton.setSelected(false);
				swipeButton.setSelected(false);
				nRet = 2;
			} else {
				cashButton.setSelected(true);
				swipeButton.setSelected(true);
			}
		} else {
			cashButton.setSelected(false);
			swipeButton.setSelected(false);
			nRet = 1;
		}
		return nRet;
	}

	static void onCashClicked(ClientRechargeActivity activity) {
		if (activity.validateAmount()) {
			AnalyticsHelper.onEvent(activity, "MEMBER_PREPAID_RECHARGE_CASH");
			activity.showDialog(4);
		}
	}

	/**
	 * Minutes since midnight are hour*60+minute, so 22:45 gives 1365, which is inside the 1350
	 * range. 23:59 gives 1439, the largest possible value. Test accounts skip the window check and
	 * swipe directly.
	 */
	static void onSwipeClicked(ClientRechargeActivity activity) {
		if (activity.validateAmount()) {
			int amount = CommonUtils.yuanToFen(activity.amountEdit.getText().toString());
			if (!BaseApplication.instance.userInfo.isTestAccount()) {
				Calendar calendar = CommonUtils.getOffsetCalendar();
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minutes = calendar.get(Calendar.MINUTE) + hour * 60;
				// between 22:30 and midnight the important tip is shown once a day
				if (minutes >= 1350 && minutes <= 1440) {
					String remindDay = BaseApplication.sessionStore.getRemindDay();
					String today = CommonUtils.getCurrentDate();
					// The tip is skipped when a non-empty remind day is stored and either today's
					// date is unavailable or it matches the stored day.
					if (remindDay != null && !remindDay.equals("") && (today == null || today.equals(remindDay))) {
						activity.startSwipeRecharge(amount);
						return;
					}
					// Today is stored before the tip is shown, so later taps the same day pass the
					// check above. This tap returns without starting the swipe.
					BaseApplication.sessionStore.putValue("remind_day", today);
					activity.showDialog(3);
					return;
				}
			}
			activity.startSwipeRecharge(amount);
		}
	}

	/**
	 * Both "rechargeAmount" and "amount" carry the same converted value, and "method" is fixed to
	 * "2" for this path.
	 */
	static void startCashRecharge(ClientRechargeActivity activity) {
		if (!activity.submitting) {
			activity.submitting = true;
			int amount = CommonUtils.yuanToFen(activity.amountEdit.getText().toString());
			BaseApplication.tradeStatus = 1;
			Intent intent = new Intent(activity, ClientRechargeProcessActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", activity.customer);
			bundle.putString("rechargeAmount", String.valueOf(amount));
			bundle.putString("amount", String.valueOf(amount));
			bundle.putString("method", "2");
			intent.putExtras(bundle);
			activity.startActivity(intent);
			activity.submitting = false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.client_recharge_activity);
		setupBackButton(getString(R.string.client_detail_recharge));
        Bundle extras=this.getIntent().getExtras();
    	// Views and listeners are bound only when extras exist. Without extras the fields stay
    	// null and the buttons get no handlers.
    	if(extras!=null){
    		customer=(ClientData)extras.getSerializable("data");
    		this.amountEdit = (EditText)this.findViewById(R.id.et_recharge_amount);
    		keyboardTimer = new Timer();
    		// The keyboard task runs once, 300 ms after creation, on the Timer's own thread.
    		keyboardTimer.schedule(new ClientRechargeShowKeyboardTask(this), 300L);
    		amountEdit.addTextChangedListener(this.amountWatcher);
    		this.amountEdit.requestFocus();
    		cashButton = (Button)this.findViewById(R.id.btn_cash);
    	    cashButton.setOnClickListener(new ClientRechargeFirstClickListener(this));
    	    swipeButton = (Button)this.findViewById(R.id.btn_swipe);
    	    swipeButton.setOnClickListener(new ClientRechargeSecondClickListener(this));
    	}
	}

	@Override
	protected void onDestroy() {
		if (keyboardTimer != null) {
			keyboardTimer.cancel();
			keyboardTimer = null;
		}
		super.onDestroy();
	}

	/**
	 * Builds dialogs 3, 4, 5 and 6 here and delegates id 1 to the base class. Any other id yields
	 * null. Dialogs 5 and 6 cannot be dismissed by back or by touching outside; the user must
	 * press a button.
	 */
	@Override
	protected Dialog onCreateDialog(int i) {
		Dialog dialog = null;
		switch (i) {
		default:
			break;
		case 1:
			dialog = super.onCreateDialog(i);
			break;
		case 4:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(this.getString(R.string.client_confirm_cash_tip))
		       	    .setPositiveButton(R.string.client_confirm_ok, new RechargeCashConfirmListener(this))
		            .setNegativeButton(R.string.cancel, new RechargeCancelDialogListener(this)).create();
			break;
		case 5:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.no_bonded_device)
		        .setPositiveButton(R.string.ok, new RechargeDismissDialogListener(this))
		        .setCancelable(false).create();
			break;
		case 6:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.easy_register_user_tip).setMessage(R.string.easy_register_user_reminder)
				.setCancelable(false).setPositiveButton(R.string.easy_register_user, new ClientRechargeSignupListener(this))
				.setNegativeButton(R.string.later, new RechargeNeutralDialogListener(this)).create();
			break;
		case 3:
		    dialog = new AlertDialog.Builder(this).setTitle(this.getString(R.string.important_tip))
		        .setMessage(this.getString(R.string.important_tip_message))
		        .setPositiveButton(this.getString(R.string.i_know_it), new RechargeAmountInputListener(this)).create();
		    break;

		}
		return dialog;
	}
}
