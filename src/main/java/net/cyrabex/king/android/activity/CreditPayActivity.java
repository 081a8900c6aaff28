/*
 * Collects a credit card repayment form (card number, its confirmation, amount and phone number)
 * and, once every field passes validation, starts CreditPayConfirmActivity with those values and
 * the bank name this screen received in its own intent. onCreate shows the bank's details, which
 * it looks up in the credit_repay_banks array using CreditPayConfirmActivity's static lookups. It
 * also attaches watchers that regroup card and phone input with spaces and re-run validateInput
 * after each reformatted edit. validateInput both returns a code for the first bad field and sets
 * nextButton's selected state. handleNextClick takes the activity and turns that code into focus,
 * shake or toast feedback.
 */
package net.cyrabex.king.android.activity;

import android.app.Dialog;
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
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;

/**
 * 信用卡还款
 *
 */
public class CreditPayActivity extends BaseActivity {
    /**
     * Its selected state follows the last validateInput call: true only when that call returned 0.
     */
    private Button nextButton;

    /**
     * Created in the constructor, so it already exists when onCreate attaches it to nextButton.
     */
    private View.OnClickListener nextClickListener;

    EditText phoneEdit;

    EditText receiverCardEdit;

    EditText confirmCardEdit;

    EditText amountEdit;

    EditText altCardEdit;

    /**
     * Read from the launching intent's "bank" extra; when it is missing the lookups find no match
     * and the info views show empty text.
     */
    String bankName;

    /**
     * Comma-separated bank records from R.array.credit_repay_banks, parsed by the
     * CreditPayConfirmActivity lookups.
     */
    private String[] bankNames;

    private final int stateCode;

    public CreditPayActivity() {
        stateCode = 1;
        nextClickListener = new CreditPaySubmitListener(this);
    }

    /**
     * Returns 0 when all input is valid, otherwise a code for the first invalid field.
     */
    final int validateInput() {
        // Code 4 is the default, so it is returned when the card field is empty, shorter than 11
        // characters or fails the Luhn check. Every other code is set only after all earlier
        // fields have passed, so the result names the first failing field in the order card,
        // confirmation, amount, phone.
        int result = 4;

        String cardnum = receiverCardEdit.getText().toString().trim();
        // The length is counted on the displayed text, including the spaces the watcher inserts,
        // while the Luhn check strips them first.
        if (!cardnum.equals("") && cardnum.length() >= 11) {

            if (!CommonUtils.isLuhnValid(cardnum.replaceAll(" ", ""))) {
                nextButton.setSelected(false);
            } else {
                String confirmCard = confirmCardEdit.getText().toString()
                        .trim();
                // Nineteen characters is 16 digits in four space-separated groups, as in "1234
                // 5678 9012 3456", so a shorter confirmation gets code 5 before the two fields are
                // compared.
                if (confirmCard.equals("") || confirmCard.length() < 19) {
                    nextButton.setSelected(false);
                    result = 5;
                } else {
                    // The fields are compared as displayed, spaces included, so both must carry
                    // the same grouping to match.
                    if (!confirmCard.equals(cardnum)) {
                        nextButton.setSelected(false);
                        result = 6;
                    } else {
                        String amount = amountEdit.getText().toString().trim();
                        // Empty text, a lone point or a trailing point such as "12." gives code 1
                        // before any parsing is tried.
                        if (amount.equals("") || amount.equals(".")
                                || amount.endsWith(".")) {
                            nextButton.setSelected(false);
                            result = 1;
                        } else {
                            float f = Float.parseFloat(amount);
                            // Any text that parses to zero, such as "0" or "0.00", gives code 2.
                            if (f == 0) {
                                nextButton.setSelected(false);
                                result = 2;
                            } else {
                                String phoneNum = phoneEdit.getText()
                                        .toString().trim();
                                // An empty phone field gives code 7. Otherwise the number is
                                // checked without spaces and gives code 3 on failure. Only a
                                // passing phone selects the button and returns 0.
                                if (phoneNum.equals("")) {
                                    nextButton.setSelected(false);
                                    result = 7;
                                } else if (!CommonUtils
                                        .isMobileNumber(phoneNum
                                                .replaceAll(" ", ""))) {
                                    nextButton.setSelected(false);
                                    result = 3;
                                } else {
                                    nextButton.setSelected(true);
                                    result = 0;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            nextButton.setSelected(false);
        }
        return result;
    }

    /**
     * Inserts the separator after every fourth character up to the sixteenth, and anything past 16
     * stays in one last group. Splits go from right to left, so each earlier index still points
     * into an unchanged prefix. Example with "1234567890123" (13 characters) and " ": split at 12
     * gives "123456789012 3", at 8 gives "12345678 9012 3", at 4 gives "1234 5678 9012 3". Input
     * of 4 or fewer characters comes back unchanged, and exact multiples of 4 get no trailing
     * separator.
     */
    public static String formatCardNumber(String cardNum, String separator) {
        if (cardNum.length() > 16) {
            cardNum = (new StringBuilder(String.valueOf(cardNum.substring(0, 16)))).append(separator).append(cardNum.substring(16)).toString();
            cardNum = (new StringBuilder(String.valueOf(cardNum.substring(0, 12)))).append(separator).append(cardNum.substring(12)).toString();
            cardNum = (new StringBuilder(String.valueOf(cardNum.substring(0, 8)))).append(separator).append(cardNum.substring(8)).toString();
            cardNum = (new StringBuilder(String.valueOf(cardNum.substring(0, 4)))).append(separator).append(cardNum.substring(4)).toString();
        } else if (cardNum.length() > 12) {
            cardNum = (new StringBuilder(String.valueOf(cardNum.substring(0, 12)))).append(separator).append(cardNum.substring(12)).toString();
            cardNum = (new StringBuilder(String.valueOf(cardNum.substring(0, 8)))).append(separator).append(cardNum.substring(8)).toString();
            cardNum = (new StringBuilder(String.valueOf(cardNum.substring(0, 4)))).append(separator).append(cardNum.substring(4)).toString();
        } else if (cardNum.length() > 8) {
            cardNum = (new StringBuilder(String.valueOf(cardNum.substring(0, 8)))).append(separator).append(cardNum.substring(8)).toString();
            cardNum = (new StringBuilder(String.valueOf(cardNum.substring(0, 4)))).append(separator).append(cardNum.substring(4)).toString();
        } else if (cardNum.length() > 4)
            cardNum = (new StringBuilder(String.valueOf(cardNum.substring(0, 4)))).append(separator).append(cardNum.substring(4)).toString();
        return cardNum;
    }

    /**
     * Each failure code moves focus to its field and shakes it or shows a toast. Only code 0
     * reaches the last branch, and that branch also needs CommonUtils.isRapidRepeat() to be false
     * before it opens the confirm screen.
     */
    static void handleNextClick(CreditPayActivity activity) {
        int state = activity.validateInput();
        if (state == 4) {
            activity.receiverCardEdit.requestFocus();
            ToastUtil.showLongToast(activity, activity.getResources().getString(R.string.bankcardinval));
        } else if (state == 5) {
            activity.confirmCardEdit.requestFocus();
            ShakeAnimations.applyShake(activity, activity.confirmCardEdit);
        } else if (state == 6) {
            // A mismatch only shows a toast; focus stays where it was.
            ToastUtil.showLongToast(activity, activity.getResources().getString(R.string.cardDifferent));
        } else if (state == 1) {
            activity.amountEdit.requestFocus();
            ShakeAnimations.applyShake(activity, activity.amountEdit);
        } else if (state == 2) {
            ToastUtil.showShortToast(activity, activity.getString(R.string.credit_amount_cannot_zero));
        } else if (state == 7) {
            activity.phoneEdit.requestFocus();
            ShakeAnimations.applyShake(activity, activity.phoneEdit);
        } else if (state == 3) {
            ToastUtil.showLongToast(activity, activity.getString(R.string.wrong_mobile_num));
            activity.phoneEdit.requestFocus();
        } else if (!CommonUtils.isRapidRepeat()) {
            // The extra keys must match the ones CreditPayConfirmActivity reads. The card number
            // goes with its display spaces (trimmed only at the ends), and the amount goes as
            // typed.
            Intent intent = new Intent(activity, CreditPayConfirmActivity.class);
            intent.putExtra("credit_card", activity.receiverCardEdit.getText().toString().trim());
            intent.putExtra("senderAmount", activity.amountEdit.getText().toString().trim());
            intent.putExtra("mobile", activity.phoneEdit.getText().toString().trim());
            intent.putExtra("bank", activity.bankName);
            activity.startActivity(intent);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // No dialog id is handled here; every id yields null.
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Only request code 1 is handled, and a null or empty "card_num"
        // extra leaves the field untouched.
        if (requestCode == 1 && resultCode == -1) {
            String cardNo = data.getStringExtra("card_num");
            // setText fires the card field's watcher, and formatCardNumber applies the same
            // four-character grouping that the watcher uses.
            if (cardNo != null && !cardNo.equals(""))
                receiverCardEdit.setText(formatCardNumber(cardNo, " "));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logWarn("信用卡还款填写信息页");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_pay_activity);
        bankName = getIntent().getStringExtra("bank");
        // Must be loaded before the three lookups below, which scan it for bankName.
        bankNames = getResources().getStringArray(R.array.credit_repay_banks);
        setupBackButton(getString(R.string.creditcard_repayment));
        TextView bankTV = (TextView) findViewById(R.id.tv_input_bank);
        TextView reachTimeTV = (TextView) findViewById(R.id.tv_reachTime);
        TextView costTV = (TextView) findViewById(R.id.tv_cost);
        TextView limitTV = (TextView) findViewById(R.id.tv_limit);
        String reachTime = CreditPayConfirmActivity.lookupReachTime(
                bankNames, bankName);
        String cost = CreditPayConfirmActivity.lookupCost(
                bankNames, bankName);
        String repayTimes = CreditPayConfirmActivity
                .lookupRepayTimes(bankNames, bankName);
        bankTV.setText(bankName);
        reachTimeTV.setText(reachTime);
        costTV.setText(cost);
        limitTV.setText(repayTimes);
        phoneEdit = (EditText) findViewById(R.id.et_phone_num);
        // Built with "", so its rawText is empty.
        phoneEdit.addTextChangedListener(new PhoneNumberWatcher(""));
        receiverCardEdit = (EditText) findViewById(R.id.et_receiver_cardnum);
        // Each card field gets its own watcher instance, because a watcher keeps per-edit state
        // such as the cursor position and the ignoreNext flag.
        receiverCardEdit.addTextChangedListener(new CardNumberWatcher());
        receiverCardEdit.setOnFocusChangeListener(new CreditPayFocusCardListener(this));
        receiverCardEdit.setLongClickable(false);
        confirmCardEdit = (EditText) findViewById(R.id.et_confirm);
        confirmCardEdit.addTextChangedListener(new CardNumberWatcher());
        confirmCardEdit.setOnFocusChangeListener(new CreditPayFocusBankListener(this));
        confirmCardEdit.setLongClickable(false);
        amountEdit = (EditText) findViewById(R.id.et_sender_amount);
        amountEdit.addTextChangedListener(new CreditPayTextWatcher(this));
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(nextClickListener);
    }

    /**
     * After each edit, strips spaces from the text, regroups it in fours, writes it back, restores
     * the cursor and re-runs validateInput. Writing with setText calls afterTextChanged again, and
     * ignoreNext turns that nested call into one that only clears the flag. Because the
     * constructor sets ignoreNext to true, the first edit after the watcher is attached is not
     * reformatted.
     */
    private final class CardNumberWatcher implements TextWatcher {

        public final void afterTextChanged(Editable s) {
            if (!ignoreNext) {
                String cardnum;
                String newValue;
                if (s != null && !s.equals("")) {
                    newLength = s.length();
                    // Negative for a deletion, zero or positive for typing or replacing.
                    lengthDelta = newLength - oldLength;
                    // Set before setText below, so the callback that setText triggers returns at
                    // once and clears it.
                    ignoreNext = true;
                    cardnum = s.toString();
                    endsWithSpace = cardnum.endsWith(" ");
                    cardnum = cardnum.replaceAll(" ", "");
                    if (cardnum.length() > 16) {
                        cardnum = (new StringBuilder(String.valueOf(cardnum.substring(0, 16)))).append(" ").append(cardnum.substring(16)).toString();
                        cardnum = (new StringBuilder(String.valueOf(cardnum.substring(0, 12)))).append(" ").append(cardnum.substring(12)).toString();
                        cardnum = (new StringBuilder(String.valueOf(cardnum.substring(0, 8)))).append(" ").append(cardnum.substring(8)).toString();
                        cardnum = (new StringBuilder(String.valueOf(cardnum.substring(0, 4)))).append(" ").append(cardnum.substring(4)).toString();
                    } else if (cardnum.length() > 12) {
                        cardnum = (new StringBuilder(String.valueOf(cardnum.substring(0, 12)))).append(" ").append(cardnum.substring(12)).toString();
                        cardnum = (new StringBuilder(String.valueOf(cardnum.substring(0, 8)))).append(" ").append(cardnum.substring(8)).toString();
                        cardnum = (new StringBuilder(String.valueOf(cardnum.substring(0, 4)))).append(" ").append(cardnum.substring(4)).toString();
                    } else if (cardnum.length() > 8) {
                        cardnum = (new StringBuilder(String.valueOf(cardnum.substring(0, 8)))).append(" ").append(cardnum.substring(8)).toString();
                        cardnum = (new StringBuilder(String.valueOf(cardnum.substring(0, 4)))).append(" ").append(cardnum.substring(4)).toString();
                    } else if (cardnum.length() > 4)
                        cardnum = (new StringBuilder(String.valueOf(cardnum.substring(0, 4)))).append(" ").append(cardnum.substring(4)).toString();
                    newValue = cardnum;
                    altCardEdit.setText(cardnum);
                    // Example: typing a fifth digit after "1234" with the cursor at 4 gives s =
                    // "12345" and a delta of 1. The formatted "1234 5" is longer than s, so the
                    // cursor goes to 5, just after the new digit.
                    if (lengthDelta >= 0) {
                        if (newValue.length() > s.length())
                            altCardEdit.setSelection(cursorPos + 1);
                        else
                            altCardEdit.setSelection(cursorPos);
                    } else if (endsWithSpace) {
                        int pos = (cursorPos - 1 < 0) ? 0 : cursorPos - 1;
                        altCardEdit.setSelection(pos);
                    } else {
                        int pos = (cursorPos > 0) ? ((cursorPos > s.length()) ? s.length() : cursorPos) : 0;
                        altCardEdit.setSelection(pos);
                    }

                    // Validation runs after every reformatted edit, so nextButton's selected state
                    // follows the input.
                    validateInput();
                }
            } else {
                // This is the call triggered by this watcher's own setText.
                ignoreNext = false;
                return;
            }
        }

        public final void beforeTextChanged(CharSequence s, int start,
                int count, int after) {
            // Records the length and cursor before the edit for afterTextChanged to compare
            // against. When altCardEdit is null, cursorPos keeps its previous value.
            oldLength = s.length();
            if (altCardEdit != null)
                cursorPos = altCardEdit.getSelectionStart();
        }

        public final void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        private int cursorPos;

        private int oldLength;

        private int newLength;

        private int lengthDelta;

        private boolean endsWithSpace;

        /**
         * True while the next afterTextChanged call should be skipped; set before each setText and
         * cleared by the call that follows.
         */
        private boolean ignoreNext;

        private CardNumberWatcher() {
        	ignoreNext = true;
        }

    }

    /**
     * Uses the same reformat-and-restore scheme as CardNumberWatcher, on phoneEdit. Grouping is
     * left to CommonUtils.insertSeparatorAfter3, applied to the text with spaces removed.
     */
    private final class PhoneNumberWatcher implements TextWatcher {

        public final void afterTextChanged(Editable s) {
            // textChanged records whether the space-free text differs from rawText. It is updated
            // on every call, including the skipped ones.
            if (s != null) {
                String value = s.toString();
                value = value.replaceAll(" ", "");
                if (!value.equals(rawText))
                    textChanged = true;
                else
                    textChanged = false;
            }
            if (!ignoreNext) {
                String inputText;
                if (s != null && !s.equals("")) {
                    newLength = s.length();
                    lengthDelta = newLength - oldLength;
                    ignoreNext = true;
                    inputText = s.toString();
                    endsWithSpace = inputText.endsWith(" ");
                    inputText = CommonUtils.insertSeparatorAfter3(inputText.replaceAll(" ", ""), " ");
                    phoneEdit.setText(inputText);
                    // Example: when the edit grew the text and the regrouped string came out
                    // longer than s, the cursor lands one past its pre-edit position; otherwise it
                    // returns to that position.
                    if (lengthDelta >= 0) {
                        if (inputText.length() > s.length())
                            phoneEdit.setSelection(cursorPos + 1);
                        else
                            phoneEdit.setSelection(cursorPos);
                    } else {
                        int pos = cursorPos;
                        if (endsWithSpace) {
                            pos = (pos - 1 < 0) ? 0 : pos - 1;
                            phoneEdit.setSelection(pos);
                        } else {
                            pos = (pos > 0) ? ((pos > s.length()) ? s.length() : cursorPos) : 0;
                            phoneEdit.setSelection(pos);
                        }
                    }

                    validateInput();
                }
            } else if (s != null) {
                // Unlike the card watcher, the flag is cleared only when s is non-null.
                ignoreNext = false;
                return;
            }
        }

        public final void beforeTextChanged(CharSequence s, int start,
                int count, int after) {
            oldLength = s.length();
            // There is no null check here, so phoneEdit must be assigned before this watcher
            // fires; onCreate assigns it before attaching.
            cursorPos = phoneEdit.getSelectionStart();
        }

        public final void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        private int cursorPos;

        private int oldLength;

        private int newLength;

        private int lengthDelta;

        private boolean endsWithSpace;

        private boolean ignoreNext;

        private boolean textChanged;

        private String rawText;

        public PhoneNumberWatcher(String s) {
            ignoreNext = true;
            // Stored without spaces so that it compares directly with the stripped text in
            // afterTextChanged.
            rawText = s.replaceAll(" ", "");
        }
    }
}
