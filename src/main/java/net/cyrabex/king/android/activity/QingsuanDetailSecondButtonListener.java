/*
 * Posts code 4 to the QingsuanDetailActivity handler instead of acting inside the click, so the
 * handler does the work after the click returns.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class QingsuanDetailSecondButtonListener implements View.OnClickListener
{
  final QingsuanDetailActivity activity;

  QingsuanDetailSecondButtonListener(final QingsuanDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v)
  {
    activity.handler.sendEmptyMessage(4);
  }
}
