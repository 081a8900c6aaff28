/*
 * Click handler on the trade-record screen that calls ClientTradeRecordActivity.loadMore with its
 * activity, whichever view was clicked.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

final class QueryClickListener implements View.OnClickListener
{
    final ClientTradeRecordActivity activity;

    QueryClickListener(ClientTradeRecordActivity clienttraderecordactivity)
    {
        activity = clienttraderecordactivity;
    }

    @Override
    public final void onClick(View view)
    {
        ClientTradeRecordActivity.loadMore(activity);
    }
}
