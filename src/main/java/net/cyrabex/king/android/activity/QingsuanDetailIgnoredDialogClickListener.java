/*
 * Button listener for a QingsuanDetailActivity dialog whose body is empty, so pressing that button
 * runs no code of its own.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class QingsuanDetailIgnoredDialogClickListener implements DialogInterface.OnClickListener
{
  final QingsuanDetailActivity activity;

  QingsuanDetailIgnoredDialogClickListener(final QingsuanDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which)
  {
  }
}
