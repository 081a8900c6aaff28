package net.cyrabex.king.android.function.clientmanager;

import android.content.DialogInterface;

import net.cyrabex.king.android.util.CommonUtils;

/**
 * Dialog button handler: parses the typed amount with CommonUtils.yuanToFen and starts a
 * card-swipe recharge with that value.
 */
final class RechargeAmountInputListener implements DialogInterface.OnClickListener {
    final ClientRechargeActivity activity;

    RechargeAmountInputListener(ClientRechargeActivity clientRechargeActivity) {
        this.activity = clientRechargeActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int amount = CommonUtils.yuanToFen(this.activity.amountEdit.getText().toString());
        this.activity.startSwipeRecharge(amount);
    }
}
