/*
 * Click handler that finishes QuotaFormalActivity, closing that screen; it does nothing else.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class QuotaFormalCloseListener implements View.OnClickListener
{
  final QuotaFormalActivity activity;

  QuotaFormalCloseListener(final QuotaFormalActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    activity.finish();

  }
}
