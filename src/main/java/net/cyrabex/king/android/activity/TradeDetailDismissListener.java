/*
 * Dialog button listener tied to a TradeDetailActivity; its onClick is empty, so a click gets only
 * the dialog's default handling.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class TradeDetailDismissListener implements DialogInterface.OnClickListener {

    final TradeDetailActivity activity;

    TradeDetailDismissListener(TradeDetailActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {



    }

}
