/*
 * A dialog cancel listener holding a TradeListActivityV2; onCancel has an empty body, so
 * cancelling runs nothing here.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class TradeListCancelListener
    implements android.content.DialogInterface.OnCancelListener{

	final TradeListActivityV2 activity;

	@Override
    public final void onCancel(DialogInterface dialogi) {
    }

	TradeListCancelListener(TradeListActivityV2 a) {
        super();
        activity = a;
    }
}
