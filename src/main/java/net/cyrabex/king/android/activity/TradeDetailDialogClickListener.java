/*
 * A dialog button listener holding a TradeDetailActivity; onClick has an empty body, so a click
 * runs nothing here.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class TradeDetailDialogClickListener
    implements DialogInterface.OnClickListener {

	final TradeDetailActivity activity;

	@Override
    public final void onClick(DialogInterface dialogi, int i) {
    }

    TradeDetailDialogClickListener(TradeDetailActivity a) {
        super();
        activity = a;
    }
}
