/*
 * Click handler that closes the QingSuan list screen by finishing its activity.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class QingSuanCloseClick implements View.OnClickListener
{
  final QingSuanListActivity activity;

  QingSuanCloseClick(QingSuanListActivity paramQingSuanListActivity)
  {
    this.activity = paramQingSuanListActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
