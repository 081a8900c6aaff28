/*
 * Collects the card number, repayment amount and mobile number for a credit card repayment, then
 * moves to the confirm screen. onCreate fills in the bank's arrival time, cost and repay limit
 * from the credit_repay_banks array, prefills the card and mobile from the Intent, and wires the
 * listeners. validateInput checks the fields in a fixed order and marks the next button selected
 * only when all pass. onNextClicked turns its code into focus, shake or toast feedback.
 * MobileTextWatcher keeps the mobile field grouped with spaces as the user types.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.ShakeAnimations;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.ToastUtil;

public class CreditPayShowCardActivity extends BaseActivity {
	EditText cardNumInput;
	EditText amountInput;
	EditText mobileInput;
	private Button nextButton;
	String bank;
	String cardNumber;
	private String[] banks;
	private View.OnClickListener nextClickListener = new CreditPayShowCardRefreshListener(this);
	private TextWatcher amountWatcher = new CreditPayShowCardTextWatcher(this);

	/**
	 * Returns the code of the first failing check. 8: card empty or under 11 characters, spaces
	 * counted. 9: card fails the Luhn check. 1: amount empty or ending in a dot. 2: amount parses
	 * to zero. 7: mobile empty. 3: mobile invalid. 0: all fine. For example, an amount of "12."
	 * gives 1 and "0.00" gives 2.
	 */
	final int validateInput() {
		int retcd = 0;
		String cardNum = cardNumInput.getText().toString().trim();
		if (cardNum.equals("") || cardNum.length() < 11) {
			nextButton.setSelected(false);
			retcd = 8;
			return retcd;
		}
		if (!CommonUtils.isLuhnValid(cardNum.replaceAll(" ", ""))) {
			nextButton.setSelected(false);
			retcd = 9;
			return retcd;
		}
		String amount = amountInput.getText().toString().trim();
		if (amount.equals("") || amount.equals(".") || amount.endsWith(".")) {
			nextButton.setSelected(false);
			retcd = 1;
			return retcd;
		} else {
			float a = Float.parseFloat(amount);
			if (a == 0f) {
				nextButton.setSelected(false);
				retcd = 2;
				return retcd;
			}
		}
		String mobile = mobileInput.getText().toString().trim();
		if (mobile.equals("")) {
			nextButton.setSelected(false);
			retcd = 7;
			return retcd;
		}
		if (!CommonUtils.isMobileNumber(mobile.replaceAll(" ", ""))) {
			nextButton.setSelected(false);
			retcd = 3;
			return retcd;
		}
		// Only the all-valid path selects the button; every failure deselects it.
		nextButton.setSelected(true);
		return retcd;
	}

	// Validates the input and, when all fields are fine, moves on to the confirm screen
	void onNextClicked() {
		int retcd = validateInput();
		if (retcd == 8) {
			cardNumInput.requestFocus();
			ShakeAnimations.applyShake(this, cardNumInput);
		} else if (retcd == 9) {
			cardNumInput.requestFocus();
			ToastUtil.showLongToast(this, getResources().getString(R.string.bankcardinval));
		} else if (retcd == 7) {
			mobileInput.requestFocus();
			ShakeAnimations.applyShake(this, mobileInput);
		} else if (retcd == 3) {
			ToastUtil.showLongToast(this, getString(R.string.wrong_mobile_num));
			mobileInput.requestFocus();
		} else if (retcd == 1) {
			amountInput.requestFocus();
			ShakeAnimations.applyShake(this, amountInput);
		} else if (retcd == 2) {
			ToastUtil.showShortToast(this, getString(R.string.credit_amount_cannot_zero));
		} else if (cardNumber.equals("")) {
			ToastUtil.showShortToast(this, "\u8bf7\u91cd\u65b0\u5237\u5361");
		} else {
			Intent intent = new Intent(this, CreditPayConfirmActivity.class);
			// The card sent on is cardNumber from the Intent, formatted, not the text currently in
			// the card field.
			intent.putExtra("credit_card", cardNumber);
			intent.putExtra("senderAmount", amountInput.getText().toString().trim());
			intent.putExtra("mobile", mobileInput.getText().toString().trim());
			intent.putExtra("bank", bank);
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_pay_from_history_activity);
		setupBackButton(getString(R.string.creditcard_repayment));
		bank = getIntent().getStringExtra("bank");
		TextView bankView = (TextView) findViewById(R.id.tv_input_bank);
		TextView reachView = (TextView) findViewById(R.id.tv_reachTime);
		TextView costView = (TextView) findViewById(R.id.tv_cost);
		TextView limitView = (TextView) findViewById(R.id.tv_limit);
		banks = getResources().getStringArray(R.array.credit_repay_banks);
		String reach = CreditPayConfirmActivity.lookupReachTime(banks, bank);
		String cost = CreditPayConfirmActivity.lookupCost(banks, bank);
		String limit = CreditPayConfirmActivity.lookupRepayTimes(banks, bank);
		bankView.setText(bank);
		reachView.setText(reach);
		costView.setText(cost);
		limitView.setText(limit);
		mobileInput = (EditText) findViewById(R.id.et_phone_num);
		// Registered before the mobile prefill at the end of onCreate; that prefill is the first
		// change this watcher sees, and it skips it.
		mobileInput.addTextChangedListener(new MobileTextWatcher(""));

		cardNumInput = (EditText) findViewById(R.id.et_receiver_cardnum);
		// Disables long-press on the card field, so its long-click menu is not offered.
		cardNumInput.setLongClickable(false);
		amountInput = (EditText) findViewById(R.id.et_sender_amount);
		amountInput.addTextChangedListener(amountWatcher);
		amountInput.requestFocus();
		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(nextClickListener);
		cardNumber = getIntent().getStringExtra("credit_card");
		cardNumber = CreditPayActivity.formatCardNumber(cardNumber, " ");
		cardNumInput.setText(cardNumber);
		String mobile = getIntent().getStringExtra("mobile");
		mobileInput.setText(mobile == null ? "" : mobile);
	}

	private final class MobileTextWatcher implements TextWatcher {
		/**
		 * Starts true so the first change is skipped. After each reformat it is set again, so the
		 * watcher ignores the change caused by its own setText.
		 */
		private boolean skipNextChange = true;
		private int previousLength;
		private int currentLength;
		private int lengthDelta;
		private String originalDigits;
		private boolean hasChanged;
		private boolean endsWithSpace;
		private int selectionStart;

		public MobileTextWatcher(String original) {
			originalDigits = original.replaceAll(" ", "");
		}

		@Override
		public final void afterTextChanged(Editable s) {
			if (s != null) {
				// hasChanged compares only the digits, ignoring spaces, against originalDigits.
				if (!s.toString().replaceAll(" ", "").equals(originalDigits)) {
					hasChanged = true;
				} else {
					hasChanged = false;
				}
				if (skipNextChange) {
					skipNextChange = false;
					return;
				} else if (s.equals("")) {
					return;
				}
				currentLength = s.length();
				lengthDelta = currentLength - previousLength;
				skipNextChange = true;
				String input = s.toString();
				endsWithSpace = input.endsWith(" ");
				// Spaces are stripped and then re-inserted by CommonUtils.insertSeparatorAfter3.
				String result = CommonUtils.insertSeparatorAfter3(input.replaceAll(" ", ""), " ");
				mobileInput.setText(result);
				// selectionStart is the caret before the edit, recorded in beforeTextChanged. On
				// insertion the caret moves one further when reformatting made the text longer
				// than typed. On deletion it steps back one if the text ended in a space;
				// otherwise it is clamped to the range 0 to the input length.
				if (lengthDelta >= 0) {
					if (result.length() > input.length()) {
						mobileInput.setSelection(selectionStart + 1);
					} else {
						mobileInput.setSelection(selectionStart);
					}
				} else {
					int selectionStartDelta = selectionStart;
					if (endsWithSpace) {
						selectionStartDelta = selectionStartDelta - 1;
						mobileInput.setSelection(selectionStartDelta >= 0 ? selectionStartDelta : 0);
					} else {
						if (selectionStart > 0) {
							if (selectionStart > input.length()) {
								mobileInput.setSelection(input.length());
							} else {
								mobileInput.setSelection(selectionStart);
							}
						} else {
							mobileInput.setSelection(0);
						}
					}
				}
				// Rechecking keeps the next button's selected state in step with the mobile field.
				validateInput();
			}
		}

		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
			previousLength = s.length();
			selectionStart = mobileInput.getSelectionStart();
		}

		@Override
		public final void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		}
	}
}
