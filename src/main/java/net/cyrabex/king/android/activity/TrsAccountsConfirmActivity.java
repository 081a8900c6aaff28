/*
 * Shows the transfer details collected on the input page for confirmation, and works out the fee.
 * onCreate reads the intent extras and fills the text views. It then scales the fee rate and the
 * fee bounds held in BaseApplication by 100 with parseAmount, multiplies by the whole-number
 * amount, rounds the result, clamps it and formats it with centsToYuan. Submit and back go to
 * listener objects that receive this activity. Dialog ids 3 and 4 build non-cancelable alerts
 * whose buttons are handled the same way.
 */
package net.cyrabex.king.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.CommonUtils;
import net.cyrabex.king.android.util.Logger;

/**
 * 转账详情确认页面
 *
 */
public class TrsAccountsConfirmActivity extends BaseActivity {
	private TextView cardNumView;
	private TextView phoneView;
	private TextView amountView;
	private TextView senderNameView;
	private TextView senderIdView;
	private TextView reachTimeView;
	private TextView costView;
	private Button submitButton;
    String receiverCardNum, receiverName, senderName, senderAmount, phoneNumber;
    /**
     * Holds the fee after centsToYuan has formatted it in onCreate.
     */
    private String cost; // 手续费
    String senderIdCard;
    String bank;

	/**
	 * Turns a decimal string into an int scaled by 100, reading at most two digits after the
	 * point: "12" gives 1200, "1.5" gives 100 + 50 = 150, "0.05" gives 5, and "3.456" gives 345,
	 * with later digits ignored. A missing digit after the point makes substring or parseInt
	 * throw, and the empty catch treats it as zero. The integer part must still parse, so null, ""
	 * or ".5" throw.
	 */
	private static int parseAmount(final String amount) {
		int yuan;
		if (amount.indexOf(".") == -1) {
			yuan = Integer.parseInt(amount) * 100;
		} else {
			yuan = Integer.parseInt(amount.substring(0, amount.indexOf("."))) * 100;
			try {
				yuan += Integer.parseInt(amount.substring(amount.indexOf(".") + 1,
						amount.indexOf(".") + 2)) * 10;
			} catch (Exception e) {
			}
			try {
				yuan += Integer.parseInt(amount.substring(amount.indexOf(".") + 2,
						amount.indexOf(".") + 3));
			} catch (Exception e) {
			}
		}
		return yuan;
	}

    @Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.trs_accounts_confirm_activity);
		bank = getIntent().getStringExtra("bank");
		Logger.logWarn("~~~~~~~~~~~~~~~~~~~TrsAccountsConfirmActivity");
		cardNumView = (TextView) findViewById(R.id.tv_receiver_cardnum);
		phoneView = (TextView) findViewById(R.id.tv_receiver_name);
		amountView = (TextView) findViewById(R.id.tv_receiver_phonenum);
		senderNameView = (TextView) findViewById(R.id.tv_senderName);
		senderIdView = (TextView) findViewById(R.id.tv_senderIDcard);
		reachTimeView = (TextView) findViewById(R.id.tv_trs_amount);
		costView = (TextView) findViewById(R.id.tv_cost);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(new TrsConfirmPayClickListener(this));
		findViewById(R.id.btn_back).setOnClickListener(
				new TrsConfirmCloseClickListener(this));

		final Intent intent = getIntent();
		// Each view shows the extra read just after it, and the bound ids, not the field names,
		// say what appears: phoneView (tv_receiver_name) shows receiverName, amountView shows
		// phoneNumber, and reachTimeView shows the amount.
		receiverCardNum = intent.getStringExtra("receiverCardNum");
		cardNumView.setText(receiverCardNum);
		receiverName = intent.getStringExtra("receiverName");
		phoneView.setText(receiverName);
		phoneNumber = intent.getStringExtra("phoneNumber");
		amountView.setText(phoneNumber);
		senderName = intent.getStringExtra("senderName");
		senderNameView.setText(senderName);
		senderIdCard = intent.getStringExtra("sender_idcard");
		senderIdView.setText(senderIdCard);
		// The amount arrives as a whole-number string; the parseInt below throws if it is null or
		// holds a decimal point.
		senderAmount = intent.getStringExtra("senderAmount");
		// 显示费用
		final int sum = Integer.parseInt(senderAmount);
		// The scaled rate times the amount: a rate of "0.6" gives 60, and with an amount of 500
		// the product is 30000.
		int fee = parseAmount(BaseApplication.trsFeeRate) * sum;// 手续费
		// 向上取整，最少为1
		if (fee < 100) {
			fee = 1;
		} else {
			// Dividing by 100 and adding one when there is a remainder rounds up: 30000 gives 300
			// and 30050 gives 301.
			if (fee % 100 > 0) {
				fee = fee / 100 + 1;
			} else {
				fee = fee / 100;
			}
		}
		// The bounds are scaled with parseAmount as well. A fee below the minimum is raised to it,
		// one above the maximum is lowered to it, and the maximum is checked last, so it wins if
		// the two bounds overlap.
		if (fee < parseAmount(BaseApplication.trsMinFee)) {
			fee = parseAmount(BaseApplication.trsMinFee);
		}
		if (fee > parseAmount(BaseApplication.trsMaxFee)) {
			fee = parseAmount(BaseApplication.trsMaxFee);
		}

		cost = CommonUtils.centsToYuan(String.valueOf(fee));
		// senderAmount is overwritten with the amount times 100 ("25" becomes "2500") before it is
		// formatted for display, so after onCreate the field holds this scaled value, not the
		// entered one.
		senderAmount = String.valueOf(sum * 100);
		reachTimeView.setText(CommonUtils.centsToYuan(senderAmount) + getString(R.string.dollar));
		costView.setText(cost + getString(R.string.dollar) + getString(R.string.trs_cost_tip));
	}

    @Override
    protected Dialog onCreateDialog(final int id) {
        switch (id) {
        case 1:
            // Id 1 is left to BaseActivity.
            return super.onCreateDialog(id);
        // Ids 3 and 4 can't be cancelled with the back key. Id 3 has a single OK button; id 4
        // offers sign-up or later.
        case 3:
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.no_bonded_device)
                    .setPositiveButton(R.string.ok,
                            new TrsConfirmDialogDismissListener(this))
                    .setCancelable(false)
                    .create();
        case 4:
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.easy_register_user_tip)
                    .setMessage(R.string.easy_register_user_reminder)
                    .setCancelable(false)
                    .setPositiveButton(R.string.easy_register_user,
                            new TrsConfirmSignupDialogListener(this))
                    .setNegativeButton(R.string.later,
                            new TrsConfirmDialogIgnoreListener(this))
                    .create();
        default:
            return null;
        }
    }
}
