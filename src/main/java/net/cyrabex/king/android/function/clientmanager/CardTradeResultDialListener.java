/*
 * Dialog button that opens the phone dialer with the number from the qf_phone string resource,
 * then asks the application instance to finish the card recharge flow.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;

final class CardTradeResultDialListener implements DialogInterface.OnClickListener {
    final ClientRechargeCardTradeResultActivity activity;

    CardTradeResultDialListener(ClientRechargeCardTradeResultActivity clientRechargeCardTradeResultActivity) {
        this.activity = clientRechargeCardTradeResultActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dial action only fills in the number and does not place the call, so this needs no
        // call permission.
        Uri uri = Uri.parse("tel:" + this.activity.getString(R.string.qf_phone));
        Intent intent = new Intent("android.intent.action.DIAL", uri);
        this.activity.startActivity(intent);
        BaseApplication.instance.finishCardRechargeFlow();
    }
}
