/*
 * Lets the user choose between typing the card number and swiping a card for a credit card
 * repayment. The keyboard and swipe options are handled by listeners. A card number returned from
 * the input screen under request code 1 is forwarded, with the bank, to CreditPayShowCardActivity.
 * Dialogs 1 and 4 are built on demand.
 */
package net.cyrabex.king.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.util.ToastUtil;

public class CreditPaySelectInputMethodActivity extends BaseActivity {
	private final int inputRequestCode = 1;
	String bank;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK answer to request 1 is handled; an empty or missing card number shows a
		// toast instead.
		if (requestCode == inputRequestCode && resultCode == RESULT_OK) {
			String incardcd = data.getStringExtra("card_num");
			if (incardcd != null && !incardcd.equals("")) {
				Intent i = new Intent(this, CreditPayShowCardActivity.class);
				i.putExtra("bank", bank);
				i.putExtra("credit_card", incardcd);
				// Only the first six and last four digits are logged; for example 6222021234567890
				// becomes 622202***7890.
				String starIncardcd = incardcd.substring(0, 6) + "***" + incardcd.substring(incardcd.length() - 4, incardcd.length());
				sendLog(buildLogMessage("CREDIT_GET_CARD_NUM?incardcd=" + starIncardcd));
				startActivity(i);
			} else {
				ToastUtil.showShortToast(this, getResources().getString(R.string.haveNotGotCardNum));
			}
		}
		// The superclass always receives the result, whether or not it was handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_pay_select_input_method);
		bank = getIntent().getStringExtra("bank");
		setupBackButton(getString(R.string.creditcard_repayment));
		findViewById(R.id.layout_keyboard).setOnClickListener(new CreditPaySelectInputListener(this));
		findViewById(R.id.layout_swipe).setOnClickListener(new CreditPaySwipeClickListener(this));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog;
		switch (id) {
		case 1:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.no_bonded_device)
					.setPositiveButton(R.string.ok, new CreditPaySelectNoopListener(this)).setCancelable(false).create();
			break;
		case 4:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.easy_register_user_tip).setMessage(R.string.easy_register_user_reminder).setCancelable(false).setPositiveButton(R.string.easy_register_user, new CreditPaySelectSignupListener(this))
					.setNegativeButton(R.string.later, new CreditPaySelectCancelListener(this)).create();
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}
}
