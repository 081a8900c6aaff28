/*
 * Shows the transfer entry screen for the bank named in the "bank" extra, with back, keyboard
 * entry and card swipe each handled by a listener object that receives this activity. When a
 * result with this activity's request code comes back OK, a non-empty "card_num" extra opens
 * TrsAccountsTrsShowCardActivity with the bank and that card, and an empty or missing one shows a
 * toast. Dialog id 3 reports that no device is bonded.
 */
package net.cyrabex.king.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.util.ToastUtil;

/**
 * 转账入口
 *
 */
public class TrsAccountSelectInputMethodActivity extends BaseActivity {
    /**
     * Matched in onActivityResult as this.requestCode, because the parameter of the same name
     * shadows it there.
     */
    private final int requestCode = 1;
    String bankName;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        // Results with any other request code, or with a result code other than RESULT_OK, go
        // straight to the super call.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            String card = data.getStringExtra("card_num");
            // A null or empty card number stops here with a toast, and the next screen is not
            // opened.
            if (null == card || card.equals("")) {
                ToastUtil.showShortToast(this,
                        getResources().getString(R.string.haveNotGotCardNum));
            } else {
                // The bank read in onCreate is passed on with the card, which goes under the key
                // "receiver_cd".
                Intent intent = new Intent(this, TrsAccountsTrsShowCardActivity.class);
                intent.putExtra("bank", bankName);
                intent.putExtra("receiver_cd", card);
                startActivity(intent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trs_account_select_input_method);
        // The bank name may be null if the starting intent lacks the extra. It is used both in the
        // tip text below, next to the user's bank account in square brackets, and in the intent
        // sent after a card result.
        bankName = getIntent().getStringExtra("bank");
        Logger.logWarn("~~~~~~~~~~~~~~~~~~~TrsAccountSelectInputMethodActivity");
        ((TextView) findViewById(R.id.tv_trs_tip)).setText(getString(
                R.string.trsAccountBankSelectinputModeTip,
                bankName,
                "["
                + BaseApplication.instance.userInfo.getBankAccount()
                + "]"));
        // Each listener receives this activity, so the back, keyboard and swipe handlers can act
        // on it.
        findViewById(R.id.btn_back).setOnClickListener(
                new InputMethodCloseListener(this));

        findViewById(R.id.layout_keyboard).setOnClickListener(
        		new InputMethodNextClickListener(this));
        findViewById(R.id.layout_swipe).setOnClickListener(
                new InputMethodSwipeClickListener(this));
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        switch (id) {
        case 3:
            // setCancelable(false) keeps the back key from dismissing this dialog, so only the OK
            // button, handled by InputMethodDialogListener, responds.
            return new AlertDialog.Builder(TrsAccountSelectInputMethodActivity.this)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.no_bonded_device)
                    .setPositiveButton(R.string.ok,
                            new InputMethodDialogListener(this))
                    .setCancelable(false)
                    .create();
        // Any other id produces no dialog.
        default:
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
