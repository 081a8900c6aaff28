package net.cyrabex.king.android.activity;

import android.view.View;
import android.widget.AdapterView;

import net.cyrabex.king.android.util.Logger;

/**
 * List item click handler for BalanceHistoryActivity that logs each clicked position and opens the
 * record at that position; position 0 is logged but never opened.
 */
final class BalanceHistoryItemClickListener
  implements AdapterView.OnItemClickListener
{
  final BalanceHistoryActivity activity;

  BalanceHistoryItemClickListener(BalanceHistoryActivity paramBalanceHistoryActivity)
  {
    this.activity = paramBalanceHistoryActivity;
  }

  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    Logger.logInfo("click pos is " + paramInt);
    if (paramInt != 0)
      this.activity.openRecord(paramInt);
  }
}
