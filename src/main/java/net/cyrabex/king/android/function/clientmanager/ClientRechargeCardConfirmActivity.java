/*
 * Shows a confirmation of a card trade for the client in the "data" extra. The title is the
 * client's name when it is non-empty. The balance is formatted from the value getBirthday returns,
 * and the trade amount comes from the "amount" extra. A non-blank "memo" extra is shown in a row
 * that is otherwise hidden. The submit listener receives the amount and memo as they arrived, and
 * the back button has its own close listener.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.util.CommonUtils;

public class ClientRechargeCardConfirmActivity extends BaseActivity {
	ClientData customer;
	boolean submitting;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.client_recharge_card_confirm_activity);
        Bundle extras=this.getIntent().getExtras();
    	if(extras!=null){
    		customer=(ClientData)extras.getSerializable("data");
            TextView titleView=(TextView)this.findViewById(R.id.tv_title);
            if(customer.getName()!=null && !customer.getName().equals("")){
            	titleView.setText(customer.getName());
            }
            this.findViewById(R.id.btn_back).setOnClickListener(new CardConfirmCloseListener(this));
            String amount=extras.getString("amount");
            String memo=extras.getString("memo");
            // centsToYuan formats both the balance and the amount, and each result is prefixed
            // with the yuan sign.
            String balanceStr="￥"+CommonUtils.centsToYuan(customer.getBirthday());
            ((TextView)this.findViewById(R.id.tv_card_balance)).setText(balanceStr);
            ((TextView)this.findViewById(R.id.tv_trade_amount)).setText("￥"+CommonUtils.centsToYuan(amount));
            // A memo made only of spaces counts as absent, so the remark row stays hidden.
            if(memo!=null && !"".equals(memo.trim())){
            	((TextView)this.findViewById(R.id.tv_card_remark)).setText(memo);
            	this.findViewById(R.id.ll_card_remark).setVisibility(View.VISIBLE);
            }
            this.findViewById(R.id.btn_submit).setOnClickListener(new CardRechargeSubmitListener(this, amount, memo));
    	}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Cleared when the screen shows again, so the trade screen starts once per submit.
		submitting = false;
	}
	/**
	 * Only id 1 is handled, through the base class. Every other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int i) {
		Dialog dialog = null;
		switch (i) {
			case 1:
				dialog = super.onCreateDialog(i);
				break;
		}
		return dialog;
	}
}
