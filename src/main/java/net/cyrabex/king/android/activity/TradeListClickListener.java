/*
 * A view click listener holding a TradeListActivityV2; onClick has an empty body, so a click runs
 * nothing.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class TradeListClickListener
    implements android.view.View.OnClickListener {

	final TradeListActivityV2 activity;

	@Override
    public final void onClick(View view) {
    }

    TradeListClickListener(TradeListActivityV2 a) {
        super();
        activity = a;
    }
}
