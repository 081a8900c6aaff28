/*
 * Opens the input-method selection screen for a tapped row of TrsAccountBankListActivity's bank
 * list, passing on the bank name and logging it.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.cyrabex.king.android.util.Logger;

final class BankListItemClickListener implements AdapterView.OnItemClickListener {
    final TrsAccountBankListActivity activity;

    BankListItemClickListener(final TrsAccountBankListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v,
                                  int position, long id) {
        // Positions 0 and bankItems.length + 1 fall outside the array and do nothing; position p
        // reads bankItems[p - 1], so position 1 reads the first item.
        if (position != 0
                && position != activity.bankItems.length + 1) {
            String bankString = activity.bankItems[position - 1];
            Intent intent = new Intent(activity,
                    TrsAccountSelectInputMethodActivity.class);
            // Only the text before the first comma goes in the "bank" extra: "A,B" sends "A".
            intent.putExtra("bank", bankString.substring(0,bankString.indexOf(",")));
            activity.startActivity(intent);
            Logger.logInfo("bank name is :" + bankString.substring(0,bankString.indexOf(",")));
        }
    }
}
