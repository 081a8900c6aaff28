/*
 * Click handler that logs an analytics event and then starts ContactCustomerServiceActivity on top
 * of the QingSuanListActivity that owns it.
 */
package net.cyrabex.king.android.activity;

import android.content.Intent;
import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class QingSuanListCustomerServiceListener implements View.OnClickListener
{
  final QingSuanListActivity activity;

  QingSuanListCustomerServiceListener(final QingSuanListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View view)
  {
    AnalyticsHelper.onEvent(activity, "");
    Intent i = new Intent(activity, ContactCustomerServiceActivity.class);
    activity.startActivity(i);
  }
}
