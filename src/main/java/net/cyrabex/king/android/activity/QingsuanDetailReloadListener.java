/*
 * Posts code 6 to the QingsuanDetailActivity handler, so the reload work runs there after the
 * click returns.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class QingsuanDetailReloadListener implements View.OnClickListener
{
  final QingsuanDetailActivity activity;

  QingsuanDetailReloadListener(final QingsuanDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v)
  {
    activity.handler.sendEmptyMessage(6);
  }
}
