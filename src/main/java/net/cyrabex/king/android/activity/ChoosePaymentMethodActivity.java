/*
 * Payment-method screen that keeps the amount from the "amount" extra and hosts a set of alert
 * dialogs whose buttons hand off to listener classes. startSwipeCollection launches ReaderActivity
 * and replaces the shared BaseApplication.tradeInfo with a fresh type-1 trade that carries the
 * amount as text.
 */
package net.cyrabex.king.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.beans.TradeInfo;
import net.cyrabex.king.android.util.AnalyticsHelper;

public class ChoosePaymentMethodActivity extends BaseActivity {
	int amount;

	/**
	 * startActivity only queues the launch, so the new tradeInfo, set after the call, is in place
	 * before ReaderActivity's onCreate runs. The amount becomes its decimal string, for example
	 * 1500 becomes "1500".
	 */
	static void startSwipeCollection(ChoosePaymentMethodActivity activity, int amount) {
		AnalyticsHelper.onEvent(activity, "CLICK_SWIPE_COLLECTION_BUTTON");
		Intent intent = new Intent();
		intent.setClass(activity, ReaderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("needIconTitle", true);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		BaseApplication.tradeInfo = null;
		BaseApplication.tradeInfo = new TradeInfo();
		BaseApplication.tradeInfo.setTxamt(String.valueOf(amount));
		BaseApplication.tradeInfo.setType(1);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_payment_method_activity);
		
		// With no extras at all the screen finishes and amount stays 0. If extras exist but lack
		// "amount", getInt also yields 0.
		Bundle intent = getIntent().getExtras();
		if(intent == null) {
			finish();
		} else {
			amount = intent.getInt("amount");
		}
	}


	/**
	 * Id 1 falls through to BaseActivity, and ids 3 to 7 build their own dialogs. Any other id
	 * returns null.
	 */
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case 1:
			return super.onCreateDialog(id);
		case 3:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			return builder.setTitle(getString(R.string.important_tip))
					.setMessage(getString(R.string.important_tip_message))
					.setPositiveButton(getString(R.string.i_know_it), new ChoosePaymentMethodSelectListener(this))
					.create();

		case 4:
			AlertDialog.Builder shuangQianBuilder = new AlertDialog.Builder(this);
			return shuangQianBuilder
					.setTitle(R.string.tip)
					.setMessage(getString(R.string.beyond_alipay_qrcode_limit))
					.setPositiveButton(R.string.ok,
							new ChoosePaymentDialogDismissListener(this)).create();
		case 5:
			AlertDialog.Builder easyRegUserBuilder = new AlertDialog.Builder(this);
			return easyRegUserBuilder
					.setTitle(R.string.easy_register_user_tip)
					.setMessage(R.string.easy_register_user_reminder)
					.setCancelable(false)
					.setPositiveButton(R.string.easy_register_user,
							new ChoosePaymentApplyServiceListener(this))
					.setNegativeButton(R.string.later, new ChoosePaymentDialogIgnoreListener(this))
					.create();
		case 6:
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			return b.setTitle(R.string.tip)
					.setMessage(R.string.no_bonded_device)
					.setPositiveButton(R.string.ok,
							new ChoosePaymentDialogNoOpListener(this))
					.setCancelable(false)
					.create();
		case 7:
			AlertDialog.Builder noBundbankcardBuilder = new AlertDialog.Builder(this);
			return noBundbankcardBuilder
					.setTitle(R.string.no_bund_bankcard_tip)
					.setMessage(getString(R.string.remain_bund_bankcard))
					.setPositiveButton(R.string.bund_bankcard,
							new ChoosePaymentBindCardListener(this))
					.setNegativeButton(R.string.later, new ChoosePaymentDialogCloseListener(this))
					.create();
		}
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			AnalyticsHelper.onEvent(this, "CLICK_COLLECTION_BACK");
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
