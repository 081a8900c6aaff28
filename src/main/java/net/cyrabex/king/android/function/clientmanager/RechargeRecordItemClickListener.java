/*
 * Item click listener for the recharge record list. Its onItemClick is empty, so tapping a row
 * does nothing here, and the stored activity is never read.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.view.View;
import android.widget.AdapterView;

final class RechargeRecordItemClickListener implements AdapterView.OnItemClickListener {
    final ClientRechargeRecordActivity activity;

    RechargeRecordItemClickListener(ClientRechargeRecordActivity clientRechargeRecordActivity) {
        this.activity = clientRechargeRecordActivity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
    }
}
