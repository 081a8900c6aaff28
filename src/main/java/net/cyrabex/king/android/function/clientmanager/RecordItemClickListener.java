/*
 * Item click listener for the trade-record list whose handler is empty, so tapping a row runs no
 * code here. Position and id are ignored.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.view.View;
import android.widget.AdapterView;

final class RecordItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final ClientTradeRecordActivity activity;

    RecordItemClickListener(ClientTradeRecordActivity clienttraderecordactivity)
    {
        activity = clienttraderecordactivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
    }
}
