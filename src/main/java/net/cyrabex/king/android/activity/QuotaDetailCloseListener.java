/*
 * Click handler that finishes QuotaDetailActivity, closing the screen and returning to the
 * previous activity in the task.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class QuotaDetailCloseListener implements View.OnClickListener
{
  final QuotaDetailActivity activity;

  QuotaDetailCloseListener(final QuotaDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v)
  {
    activity.finish();
  }
}
