/*
 * Shows the repayment that CreditPayActivity passed in (card, phone and amount), plus the bank's
 * cost, arrival time and repay-times text. The submit button gets a listener that holds this
 * activity. The three static lookups share one record format in the credit_repay_banks array:
 * comma-separated fields with the bank name at index 0, then reach time, cost and repay times at 1
 * to 3. CreditPayActivity uses the same lookups for its own info rows. onCreateDialog builds the
 * prompts for ids 3 and 4.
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
import net.cyrabex.king.android.util.CommonUtils;

public class CreditPayConfirmActivity extends BaseActivity {
    private TextView amountView;

    private TextView cardNumView;

    private TextView phoneView;

    private TextView costView;

    private Button submitButton;

    private TextView reachTimeView;

    private TextView repayTimesView;

    /**
     * After onCreate this holds the text of CommonUtils.yuanToFen's result, not the amount as
     * typed.
     */
    String senderAmount;

    String creditCardNo;

    String mobile;

    String bank;

    private String[] bankNames;

    /**
     * Returns field 1 of the first comma-containing entry whose name equals bank. Entries without
     * a comma are skipped, and no match or a null bank gives "". Example: for the entry "B,t,c,r"
     * and bank "B" this returns "t".
     */
    public static String lookupReachTime(String bankNames[], String bank) {
        for (int i = 0; i < bankNames.length; i++) {
            String bankName = bankNames[i];
            if (bankName.indexOf(",") != -1) {
                String s1[] = bankName.split(",");
                String bankname = s1[0];
                String reachTime = s1[1];
                String s2 = bankname;
                if (s2.equals(bank))
                    return reachTime;
            }
        }

        return "";
    }

    /**
     * Reads field 3 of every comma-containing entry before comparing its name. So each such entry
     * up to the match needs four fields, and String.split drops trailing empty ones; a shorter
     * entry throws ArrayIndexOutOfBoundsException.
     */
    public static String lookupRepayTimes(String bankNames[], String bank) {
        for (int i = 0; i < bankNames.length; i++) {
            String bankName = bankNames[i];
            if (bankName.indexOf(",") != -1) {
                String s1[] = bankName.split(",");
                String bankname = s1[0];
                String cost = s1[3];
                String s2 = bankname;
                if (s2.equals(bank))
                    return cost;
            }
        }

        return "";
    }

    /**
     * Same scan as the other lookups, returning field 2.
     */
    public static String lookupCost(String bankNames[], String bank) {
        for (int i = 0; i < bankNames.length; i++) {
            String bankName = bankNames[i];
            if (bankName.indexOf(",") != -1) {
                String s1[] = bankName.split(",");
                String bankname = s1[0];
                String cost = s1[2];
                String s2 = bankname;
                if (s2.equals(bank))
                    return cost;
            }
        }

        return "";
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Ids 1, 3 and 4 are handled, and any other id returns null. Id 1 is left to BaseActivity.
        switch (id) {
            default:
                break;
            case 1:
                dialog = super.onCreateDialog(id);
                break;
            case 3:
                // Not cancelable, so the back key cannot dismiss it; only its single button can.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                dialog = builder
                        .setTitle(R.string.tip)
                        .setMessage(R.string.no_bonded_device)
                        .setPositiveButton(R.string.ok,
                                new CreditPayConfirmCancelListener(this))
                        .setCancelable(false).create();
                break;
            case 4:
                // A two-button prompt, also not cancelable. Its actions live in the two listener
                // classes passed in.
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                dialog = b
                        .setTitle(R.string.easy_register_user_tip)
                        .setMessage(R.string.easy_register_user_reminder)
                        .setCancelable(false)
                        .setPositiveButton(R.string.easy_register_user,
                                new CreditPayOpenSignupListener(this))
                        .setNegativeButton(R.string.later,
                                new CreditPayConfirmNoopListener(this)).create();
                break;
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_repay_confirm_activity);
        // Read before the lookups at the end of onCreate. A missing extra makes all three return
        // "".
        bank = getIntent().getStringExtra("bank");
        bankNames = getResources().getStringArray(R.array.credit_repay_banks);
        setupBackButton(getString(R.string.creditcard_repayment));
        cardNumView = (TextView) findViewById(R.id.tv_receiver_cardnum);
        phoneView = (TextView) findViewById(R.id.tv_receiver_phonenum);
        amountView = (TextView) findViewById(R.id.tv_trs_amount);
        costView = (TextView) findViewById(R.id.tv_cost);
        reachTimeView = (TextView) findViewById(R.id.tv_reach_time);
        repayTimesView = (TextView) findViewById(R.id.tv_repay_times);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton
                .setOnClickListener(new CreditPayConfirmClickListener(this));
        Intent intent = getIntent();
        creditCardNo = intent.getStringExtra("credit_card");
        // A missing extra stays null and is passed to setText unchanged.
        if (creditCardNo != null)
            creditCardNo = creditCardNo.trim();
        cardNumView.setText(creditCardNo);
        mobile = intent.getStringExtra("mobile");
        phoneView.setText(mobile);
        senderAmount = intent.getStringExtra("senderAmount");
        // Overwrites the typed amount with the text form of yuanToFen's result. The line below
        // passes that value through centsToYuan and appends the currency string for display.
        senderAmount = "" + CommonUtils.yuanToFen(senderAmount);
        amountView.setText((new StringBuilder(String.valueOf(CommonUtils.centsToYuan(senderAmount)))).append(getString(R.string.dollar)).toString());
        // All three lookups scan the same array for the same bank, so an unknown bank leaves all
        // three views empty.
        costView.setText(lookupCost(bankNames, bank));
        reachTimeView.setText(lookupReachTime(bankNames, bank));
        repayTimesView.setText(lookupRepayTimes(bankNames, bank));
    }
}
