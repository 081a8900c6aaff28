/*
 * A dialog button listener holding a TradeListActivityV2; onClick has an empty body, so a click
 * runs nothing here.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class TradeListDialogClickListener implements
		DialogInterface.OnClickListener {

	final TradeListActivityV2 activity;

	@Override
    public final void onClick(DialogInterface dialogi, int i) {
    }

	TradeListDialogClickListener(TradeListActivityV2 a) {
        super();
        activity = a;
    }
}
