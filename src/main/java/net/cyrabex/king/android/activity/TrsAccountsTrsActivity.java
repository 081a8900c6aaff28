/*
 * Collects the receiver card, receiver name, sender name, sender ID, phone and amount for a
 * transfer to the bank in the "bank" extra. It also shows that bank's arrival time, cost and
 * limit, looked up in a resource array. checkInput sets whether the next button is selected from
 * the current field contents. submit validates the fields in a fixed order and starts
 * TrsAccountsConfirmActivity with extras whose keys that activity reads. A card number returned to
 * onActivityResult is split into groups of four before it is put in the card field.
 */
package net.cyrabex.king.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.base.ShakeAnimations;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.ToastUtil;

/**
 * 转账输入页
 *
 */
public class TrsAccountsTrsActivity extends BaseActivity {
	EditText cardNumEdit;
    EditText receiverNameEdit;
	EditText amountEdit;
	EditText senderNameEdit;
    EditText phoneEdit;
    EditText senderIdEdit;
    Button nextButton;
	/**
	 * Holds the trs_account_banks resource array, which serves as the lookup table passed to the
	 * CreditPayConfirmActivity helpers and is released in onDestroy.
	 */
	private String[] banks;
	/**
	 * Compared as this.requestCode in onActivityResult, because the parameter shadows it there.
	 */
	private final int requestCode = 1;
    String bankName;

	/**
	 * Both objects are built when the activity object is constructed, before onCreate has bound
	 * any views, and each one receives this activity.
	 */
	private final View.OnClickListener nextClickListener = new TrsTrsSubmitClickListener(this);
    private final TextWatcher textWatcher = new TrsTrsTextChangeWatcher(this);

    // 输入项都不为空且金额不为0时选中下一步按钮，有空项或金额为0时取消选中
    static void checkInput(final TrsAccountsTrsActivity activity) {
        // All six fields are read trimmed. Once all of them are non-empty the amount must be a
        // plain integer, since parseInt throws on text such as "1.5".
        String cardNum = activity.cardNumEdit.getText().toString().trim();
        String receiverName = activity.receiverNameEdit.getText().toString().trim();
        String senderName = activity.senderNameEdit.getText().toString().trim();
        String amount = activity.amountEdit.getText().toString().trim();
        String phone = activity.phoneEdit.getText().toString().trim();
        String senderId = activity.senderIdEdit.getText().toString().trim();
        if (!receiverName.equals("") && !cardNum.equals("") && !senderName.equals("")
                && !amount.equals("") && !phone.equals("") && !senderId.equals("")) {
            if (Integer.parseInt(amount) != 0) {
                activity.nextButton.setSelected(true);
            } else {
                activity.nextButton.setSelected(false);
            }
        } else {
            activity.nextButton.setSelected(false);
        }
    }

    // 逐项校验输入，通过后进入确认页
    static void submit(final TrsAccountsTrsActivity activity) {
        // Checks run in a fixed order. Each failure focuses its field, shakes it or shows a toast,
        // and returns, so only the first problem is reported per tap.
        String receiverName = activity.receiverNameEdit.getText().toString().trim();
        if (receiverName.equals("")) {
            activity.receiverNameEdit.requestFocus();
            ShakeAnimations.applyShake(activity, activity.receiverNameEdit);
            return;
        }
        String cardNum = activity.cardNumEdit.getText().toString().trim();
        // Length is measured on the text as entered, spaces included, while the Luhn check strips
        // them. A grouped 16-digit number such as "1234 5678 9012 3456" is 19 characters long and
        // passes this test.
        if (cardNum.equals("") || cardNum.length() < 19) {
            activity.cardNumEdit.requestFocus();
            ShakeAnimations.applyShake(activity, activity.cardNumEdit);
            return;
        }
        if (!CommonUtils.isLuhnValid(cardNum.replaceAll(" ", ""))) {
            activity.cardNumEdit.requestFocus();
            ToastUtil.showShortToast(activity, "\u6536\u6b3e\u5361\u53f7\u4e0d\u6b63\u786e");
            return;
        }
        String senderName = activity.senderNameEdit.getText().toString().trim();
        if (senderName.equals("")) {
            activity.senderNameEdit.requestFocus();
            ShakeAnimations.applyShake(activity, activity.senderNameEdit);
            return;
        }
        String senderId = activity.senderIdEdit.getText().toString().trim();
        if (senderId.equals("")) {
            activity.senderIdEdit.requestFocus();
            ShakeAnimations.applyShake(activity, activity.senderIdEdit);
            return;
        }
        if (!CommonUtils.isValidIdCard(senderId.replaceAll(" ", ""))) {
            activity.senderIdEdit.requestFocus();
            ToastUtil.showShortToast(activity,
                    activity.getResources().getString(R.string.inputRightID));
            return;
        }
        String phone = activity.phoneEdit.getText().toString().trim();
        if (phone.equals("")) {
            activity.phoneEdit.requestFocus();
            ShakeAnimations.applyShake(activity, activity.phoneEdit);
            return;
        }
        if (!CommonUtils.isMobileNumber(phone.replaceAll(" ", ""))) {
            ToastUtil.showShortToast(activity, activity.getString(R.string.wrong_mobile_num));
            activity.phoneEdit.requestFocus();
            return;
        }
        String amount = activity.amountEdit.getText().toString().trim();
        if (amount.equals("")) {
            activity.amountEdit.requestFocus();
            ShakeAnimations.applyShake(activity, activity.amountEdit);
            return;
        }
        // parseInt throws if the amount is not an integer. A zero amount is refused here with a
        // toast instead of a shake.
        if (Integer.parseInt(amount) == 0) {
            ToastUtil.showShortToast(activity,
                    activity.getString(R.string.reach_account_amount_cannot_zero));
            return;
        }
        // isOwnAccount, from TrsAccountsTrsShowCardActivity, must accept the receiver or sender
        // name pair, and the toast appends the value of userInfo.getBankAccount().
        if (!TrsAccountsTrsShowCardActivity.isOwnAccount(receiverName, senderName)) {
            ToastUtil.showShortToast(activity,
                    "\u8f6c\u5165\u8f6c\u51fa\u8d26\u6237\u81f3\u5c11\u6709\u4e00\u4e2a\u6237\u540d\u662f["
                    + BaseApplication.instance.userInfo.getBankAccount() + "]");
            return;
        }
        // The extra keys must match what TrsAccountsConfirmActivity reads. The card number is sent
        // with any spaces still in it, and the amount as the entered whole number, which that
        // screen multiplies by 100.
        Intent intent = new Intent(activity, TrsAccountsConfirmActivity.class);
        intent.putExtra("receiverCardNum", cardNum);
        intent.putExtra("receiverName", receiverName);
        intent.putExtra("senderName", senderName);
        intent.putExtra("senderAmount", amount);
        intent.putExtra("phoneNumber", phone);
        intent.putExtra("bank", activity.bankName);
        intent.putExtra("sender_idcard", senderId);
        activity.startActivity(intent);
    }

	@Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            String card = data.getStringExtra("card_num");
            if (null != card && !card.equals("")) {
                // Spaces are inserted from the highest position down, so the lower indices stay
                // valid. "1234567890123456789" becomes "1234 5678 9012 3456 789" after inserts at
                // 16, 12, 8 and 4, and four characters or fewer are left as they are.
                if (card.length() > 16) {
                    card = card.substring(0, 16) + " " + card.substring(16);
                    card = card.substring(0, 12) + " " + card.substring(12);
                    card = card.substring(0, 8) + " " + card.substring(8);
                    card = card.substring(0, 4) + " " + card.substring(4);
                } else if (card.length() > 12) {
                    card = card.substring(0, 12) + " " + card.substring(12);
                    card = card.substring(0, 8) + " " + card.substring(8);
                    card = card.substring(0, 4) + " " + card.substring(4);
                } else if (card.length() > 8) {
                    card = card.substring(0, 8) + " " + card.substring(8);
                    card = card.substring(0, 4) + " " + card.substring(4);
                } else if (card.length() > 4) {
                    card = card.substring(0, 4) + " " + card.substring(4);
                }

                // setText also notifies the card field's own text watcher, as typing would.
                cardNumEdit.setText(card);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trs_accounts_trs_activity);
        setupBackButton(getString(R.string.trs_accounts_trs));
        bankName = getIntent().getStringExtra("bank");
        // Must be loaded before the three lookups below, which search it by bankName.
        banks = getResources().getStringArray(R.array.trs_account_banks);
        cardNumEdit = (EditText) findViewById(R.id.tv_receiver_cd);
        cardNumEdit.addTextChangedListener(new TrsTrsSpacedInputWatcher(this, cardNumEdit));
        receiverNameEdit = (EditText) findViewById(R.id.tv_receiver_name);
        receiverNameEdit.addTextChangedListener(textWatcher);
        senderNameEdit = (EditText) findViewById(R.id.et_sender_name);
        // Only the receiver name, sender name and amount use the shared watcher. The card, ID and
        // phone fields each get their own watcher.
        senderNameEdit.addTextChangedListener(textWatcher);
        senderIdEdit = (EditText) findViewById(R.id.et_sender_id);
        senderIdEdit.addTextChangedListener(new TrsTrsSpacedInputWatcherAlt(this, senderIdEdit));
		amountEdit = (EditText) findViewById(R.id.et_sender_amount);
		amountEdit.addTextChangedListener(textWatcher);
        phoneEdit = (EditText) findViewById(R.id.et_phone_num);
        phoneEdit.addTextChangedListener(new TrsTrsUnspacedInputWatcher(this, phoneEdit));
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(nextClickListener);
        TextView tipView = (TextView) findViewById(R.id.tv_input_bank);
        TextView reachTimeView = (TextView) findViewById(R.id.tv_reachTime);
        TextView costView = ((TextView) findViewById(R.id.tv_cost));
        TextView limitView = (TextView) findViewById(R.id.tv_limit);
        // The three helpers take the same array and bank name, and their results are shown
        // unchanged.
        String reachTime = CreditPayConfirmActivity.lookupReachTime(banks, bankName);
        String cost = CreditPayConfirmActivity.lookupCost(banks, bankName);
        String repayTimes = CreditPayConfirmActivity.lookupRepayTimes(banks, bankName);
        tipView.setText(bankName);
        reachTimeView.setText(reachTime);
        costView.setText(cost);
        limitView.setText(repayTimes);

    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        switch (id) {
        // No dialogs are defined here, so every id yields null.
        default:
            return null;
        }
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
        // Drops the reference to the array once the screen is destroyed.
        banks = null;
	}
}
