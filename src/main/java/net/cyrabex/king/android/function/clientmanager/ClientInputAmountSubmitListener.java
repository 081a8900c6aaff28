/*
 * Dialog submit handler that collects two values and passes both to
 * ClientInputAmountActivity.goRechargeConfirm. The amount comes from the amount field's text
 * through CommonUtils.yuanToFen, and the remark is the remark field's text taken as typed.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.DialogInterface;

import net.cyrabex.king.android.util.CommonUtils;

final class ClientInputAmountSubmitListener implements
		DialogInterface.OnClickListener {
	final ClientInputAmountActivity activity;
	
	ClientInputAmountSubmitListener(ClientInputAmountActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		final int amount = CommonUtils.yuanToFen(activity.amountInput.getText().toString());
	    final String remark = activity.remarkInput.getText().toString();
		
	    activity.goRechargeConfirm(amount, remark);
	}

}
