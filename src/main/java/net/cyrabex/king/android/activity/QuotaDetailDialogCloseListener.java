/*
 * Dialog button listener that finishes QuotaDetailActivity, so pressing the button closes the
 * whole screen, not just the dialog.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class QuotaDetailDialogCloseListener implements DialogInterface.OnClickListener
{
  final QuotaDetailActivity activity;

  QuotaDetailDialogCloseListener(final QuotaDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which)
  {
    activity.finish();
  }
}
