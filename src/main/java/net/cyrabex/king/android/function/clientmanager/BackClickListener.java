/*
 * Click handler that closes the trade-record screen by finishing the ClientTradeRecordActivity it
 * was built with; the clicked view is ignored.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

final class BackClickListener implements View.OnClickListener
{
    final ClientTradeRecordActivity activity;

    BackClickListener(ClientTradeRecordActivity clienttraderecordactivity)
    {
        activity = clienttraderecordactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
