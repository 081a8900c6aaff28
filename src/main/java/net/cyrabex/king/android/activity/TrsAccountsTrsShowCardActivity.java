/*
 * Prefills a transfer form from a saved transfer record passed in the launching Intent and keeps
 * the Next button's selected state in step with the inputs. On submit it checks every field in a
 * fixed order, then opens TrsAccountsConfirmActivity with the entered values. onCreate reads the
 * record's extras, fills the fields, locks the receiving card number, and shows bank details
 * looked up from the trs_account_banks array. The static checkInput and submit helpers take the
 * activity and read its widgets directly, so they only work after onCreate has assigned every
 * EditText and the Next button. Validation stops at the first failing field, which gets focus and
 * either a shake or a toast.
 */
package net.cyrabex.king.android.activity;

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

public class TrsAccountsTrsShowCardActivity extends BaseActivity {

    /**
     * These widget fields are package-private so the static helpers and the listener classes built
     * with this activity can reach them; onCreate assigns all of them.
     */
    EditText receiverNameView;
    EditText receiverCardEdit;
    EditText senderNameEdit;
    EditText senderIdEdit;
    EditText amountEdit;
    EditText phoneEdit;

    Button nextButton;

    /**
     * These values are copied from the launching Intent's extras in onCreate; bankName is also
     * passed on to the confirm screen.
     */
    private String recordId;
    private String bankLabel;
    String bankName;
    private String[] bankNames;
    private String userId;

    private String receiverName;
    /**
     * Holds the receiving card number exactly as passed in the "receiver_cd" extra, without the
     * display spaces; submit formats this value, not the text in receiverCardEdit.
     */
    String receiverCardNum;
    private String senderName;
    private String senderIdCard;
    private String phoneNumber;

    // 所有输入项都已填写且金额不为0时，选中下一步按钮
    static void checkInput(TrsAccountsTrsShowCardActivity activity) {
        // Next is selected only when the receiver name, sender name, amount, phone and sender ID
        // are all non-blank after trimming and the amount, read as a whole number by
        // Integer.parseInt, is not zero. With the other four fields filled, amount "0" leaves Next
        // unselected and "200" selects it. The receiver card field is not part of this check.
        String receiverName = activity.receiverNameView.getText().toString()
                .trim();
        String senderName = activity.senderNameEdit.getText().toString()
                .trim();
        String amount = activity.amountEdit.getText().toString().trim();
        String phone = activity.phoneEdit.getText().toString().trim();
        String senderId = activity.senderIdEdit.getText().toString().trim();
        // A blank field short-circuits here, so parseInt below only runs on a non-blank amount.
        if (!receiverName.equals("") && !senderName.equals("")
                && !amount.equals("") && !phone.equals("")
                && !senderId.equals("")) {
            if (Integer.parseInt(amount) != 0) {
                activity.nextButton.setSelected(true);
            } else {
                activity.nextButton.setSelected(false);
            }
        } else {
            activity.nextButton.setSelected(false);
        }
    }

    // 检查是否是本人的账户做转账
    public static boolean isOwnAccount(String outAccount, String createAccount) {
        // 分别对比转出账户、
        if ((outAccount.equals(BaseApplication.instance.userInfo
                .getBankAccount()))
                || (createAccount.equals(BaseApplication.instance.userInfo
                        .getBankAccount()))) {
            // Returns true when either argument equals the logged-in user's getBankAccount value;
            // submit passes the receiver name and the sender name, so one of the two names must
            // match it.
            return true;
        }
        return false;
    }

    // 校验输入，通过后进入转账确认页面
    static void submit(TrsAccountsTrsShowCardActivity activity) {
        // Fields are checked in this order: receiver name non-blank; receiver card passes the Luhn
        // check with spaces removed; sender name non-blank; sender ID non-blank and valid; phone
        // non-blank and a mobile number; amount non-blank and non-zero; then isOwnAccount. The
        // first failure focuses that field and ends without navigating.
        String receiverName = activity.receiverNameView.getText().toString()
                .trim();
        if (receiverName.equals("")) {
            activity.receiverNameView.requestFocus();
            ShakeAnimations.applyShake(activity, activity.receiverNameView);
        } else if (!CommonUtils.isLuhnValid(activity.receiverCardEdit
                .getText().toString().replaceAll(" ", ""))) {
            // onCreate turned focus off for the card field, so it is made focusable again here, or
            // requestFocus could not move to it.
            activity.receiverCardEdit.setClickable(true);
            activity.receiverCardEdit.setFocusable(true);
            activity.receiverCardEdit.setFocusableInTouchMode(true);
            activity.receiverCardEdit.requestFocus();
            ToastUtil.showShortToast(activity, "收款卡号不正确");
        } else {
            String senderName = activity.senderNameEdit.getText().toString()
                    .trim();
            if (senderName.equals("")) {
                activity.senderNameEdit.requestFocus();
                ShakeAnimations.applyShake(activity, activity.senderNameEdit);
            } else {
                String senderId = activity.senderIdEdit.getText().toString()
                        .trim();
                if (senderId.equals("")) {
                    activity.senderIdEdit.requestFocus();
                    ShakeAnimations.applyShake(activity, activity.senderIdEdit);
                } else if (!CommonUtils.isValidIdCard(senderId.replaceAll(
                        " ", ""))) {
                    activity.senderIdEdit.requestFocus();
                    ToastUtil.showLongToast(activity, activity.getResources()
                            .getString(R.string.inputRightID));
                } else {
                    String phone = activity.phoneEdit.getText().toString()
                            .trim();
                    if (phone.equals("")) {
                        activity.phoneEdit.requestFocus();
                        ShakeAnimations.applyShake(activity, activity.phoneEdit);
                    } else if (!CommonUtils.isMobileNumber(phone.replaceAll(
                            " ", ""))) {
                        ToastUtil.showShortToast(activity,
                                activity.getString(R.string.wrong_mobile_num));
                        activity.phoneEdit.requestFocus();
                    } else {
                        String amount = activity.amountEdit.getText()
                                .toString().trim();
                        if (amount.equals("")) {
                            activity.amountEdit.requestFocus();
                            ShakeAnimations.applyShake(activity, activity.amountEdit);
                        } else if (Integer.parseInt(amount) == 0) {
                            // The non-blank amount is parsed as a whole number, and zero stops
                            // with a toast instead of a shake.
                            ToastUtil.showLongToast(activity, activity.getString(
                                    R.string.reach_account_amount_cannot_zero));
                        } else if (!isOwnAccount(receiverName, senderName)) {
                            // The toast shows the user's bank account value, which one of the two
                            // names must equal.
                            ToastUtil.showLongToast(activity,
                                    "转入转出账户至少有一个户名是["
                                            + BaseApplication.instance.userInfo
                                                    .getBankAccount() + "]");
                        } else {
                            Intent intent = new Intent(activity,
                                    TrsAccountsConfirmActivity.class);
                            // 卡号每4位插入一个空格
                            String cardNum = activity.receiverCardNum;
                            // Spaces are inserted from the highest position down (16, 12, 8, 4),
                            // so each insert leaves the earlier indexes unchanged. A 19-digit
                            // number becomes 16 digits + " " + 3, then splits at 12, 8 and 4,
                            // giving groups of 4,4,4,4,3. A 16-digit number takes the >12 branch
                            // and ends as four groups of 4. Numbers of 4 digits or fewer are left
                            // as they are.
                            if (cardNum.length() > 16) {
                                String part16 = cardNum.substring(0, 16) + " "
                                        + cardNum.substring(16);
                                String part12 = part16.substring(0, 12) + " "
                                        + part16.substring(12);
                                String part8 = part12.substring(0, 8) + " "
                                        + part12.substring(8);
                                cardNum = part8.substring(0, 4) + " "
                                        + part8.substring(4);
                            } else if (cardNum.length() > 12) {
                                String part12 = cardNum.substring(0, 12) + " "
                                        + cardNum.substring(12);
                                String part8 = part12.substring(0, 8) + " "
                                        + part12.substring(8);
                                cardNum = part8.substring(0, 4) + " "
                                        + part8.substring(4);
                            } else if (cardNum.length() > 8) {
                                String part8 = cardNum.substring(0, 8) + " "
                                        + cardNum.substring(8);
                                cardNum = part8.substring(0, 4) + " "
                                        + part8.substring(4);
                            } else if (cardNum.length() > 4) {
                                cardNum = cardNum.substring(0, 4) + " "
                                        + cardNum.substring(4);
                            }
                            // These extra keys are what the confirm screen receives. trim only
                            // removes leading and trailing spaces, so any separators inside the
                            // phone and ID text are sent as they appear.
                            intent.putExtra("receiverCardNum", cardNum);
                            intent.putExtra("receiverName", receiverName);
                            intent.putExtra("senderName", senderName);
                            intent.putExtra("phoneNumber", phone);
                            intent.putExtra("senderAmount", amount);
                            intent.putExtra("bank", activity.bankName);
                            intent.putExtra("sender_idcard", senderId);
                            activity.startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trs_accounts_trs_from_history_activity);

        // 返回按钮
        findViewById(R.id.btn_back).setOnClickListener(
                new TrsShowCardCloseListener(this));

        Intent intent = getIntent();
        // bankName and bankLabel both come from the same "bank" extra; bankName is displayed and
        // forwarded on submit.
        bankName = intent.getStringExtra("bank");
        bankLabel = intent.getStringExtra("bank");
        recordId = intent.getStringExtra("_id");
        phoneNumber = intent.getStringExtra("phone_number");
        receiverCardNum = intent.getStringExtra("receiver_cd");
        receiverName = intent.getStringExtra("receiver_name");
        senderName = intent.getStringExtra("sender_name");
        userId = intent.getStringExtra("user_id");
        senderIdCard = intent.getStringExtra("sender_idcard");

        bankNames = getResources().getStringArray(R.array.trs_account_banks);

        // 转入账户名
        receiverNameView = (EditText) findViewById(R.id.tv_receiver_name);
        if (null != receiverNameView && !receiverNameView.equals("")) {
            receiverNameView.setText(receiverName);
        }
        // One watcher instance, amountWatcher, is shared by the receiver name, sender name and
        // amount fields.
        receiverNameView.addTextChangedListener(amountWatcher);

        // 转入银行账号
        receiverCardEdit = (EditText) findViewById(R.id.tv_receiver_cd);
        // Prefilled values are displayed with a space every four characters; submit strips spaces
        // before the Luhn and ID checks.
        if (null != receiverCardNum && !receiverCardNum.equals("")) {
            receiverCardEdit.setText(CommonUtils.insertSeparatorEvery4(
                    receiverCardNum, " "));
        }

        // 转出账户名
        senderNameEdit = (EditText) findViewById(R.id.et_sender_name);
        senderNameEdit.addTextChangedListener(amountWatcher);

        // 转出银行身份证
        senderIdEdit = (EditText) findViewById(R.id.et_sender_id);
        if (null != senderIdCard && !senderIdCard.equals("")) {
            senderIdEdit.setText(CommonUtils.insertSeparatorEvery4(senderIdCard,
                    " "));
        }
        // The sender ID and phone fields each get their own watcher bound to that field, unlike
        // the shared amountWatcher.
        senderIdEdit.addTextChangedListener(new TrsShowCardSpacedWatcher(
                this, senderIdEdit));

        // 转出电话号码
        phoneEdit = (EditText) findViewById(R.id.et_phone_num);
        if (null != phoneNumber && !phoneNumber.equals("")) {
            phoneEdit.setText(CommonUtils.insertSeparatorAfter3(phoneNumber,
                    " "));
        }
        phoneEdit.addTextChangedListener(new TrsShowCardUnspacedWatcher(this,
                phoneEdit));

        // 金额
        amountEdit = (EditText) findViewById(R.id.et_sender_amount);
        amountEdit.addTextChangedListener(amountWatcher);

        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(nextClickListener);

        TextView bank = (TextView) findViewById(R.id.tv_input_bank);
        TextView charge = (TextView) findViewById(R.id.tv_reachTime);
        TextView cost = (TextView) findViewById(R.id.tv_cost);
        TextView limit = (TextView) findViewById(R.id.tv_limit);

        // Each of the three lookups takes the trs_account_banks array and the bank name; the
        // results fill the reach-time, cost and limit labels.
        String reachTime = CreditPayConfirmActivity.lookupReachTime(bankNames,
                bankName);
        String costFee = CreditPayConfirmActivity.lookupCost(bankNames,
                bankName);
        String limitCount = CreditPayConfirmActivity.lookupRepayTimes(
                bankNames, bankName);

        bank.setText(bankName);
        charge.setText(reachTime);
        cost.setText(costFee);
        limit.setText(limitCount);

        // 账号不允许修改
        receiverCardEdit.setEnabled(false);
        // The disabled card field shows the saved number in grey; submit turns focus back on only
        // when that number fails the Luhn check.
        receiverCardEdit.setClickable(false);
        receiverCardEdit.setFocusable(false);
        receiverCardEdit.setTextColor(getResources().getColor(
                R.color.grayline));
        receiverCardEdit.setFocusableInTouchMode(false);

        // The sender name is set after amountWatcher was attached to this field, so this setText
        // already runs the watcher's callbacks. The receiver name was set before its watcher was
        // added.
        senderNameEdit.setText(senderName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference to the loaded bank array when the activity is destroyed.
        bankNames = null;
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so both listeners
     * already exist when onCreate attaches them, even though they are declared last.
     */
    private View.OnClickListener nextClickListener = new TrsShowCardSubmitListener(
            this);

    private TextWatcher amountWatcher = new TrsShowCardTextWatcher(this);
}
