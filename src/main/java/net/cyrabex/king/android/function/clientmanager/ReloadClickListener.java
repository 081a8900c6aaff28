/*
 * Click handler on the trade-record screen that calls ClientTradeRecordActivity.refresh with the
 * activity it holds, whichever view was clicked.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener
{
    final ClientTradeRecordActivity activity;

    ReloadClickListener(ClientTradeRecordActivity clienttraderecordactivity)
    {
        activity = clienttraderecordactivity;
    }

    @Override
    public final void onClick(View view)
    {
        ClientTradeRecordActivity.refresh(activity);
    }
}
