/*
 * Cancel listener for a QingsuanDetailActivity dialog with an empty body, so cancelling only
 * closes the dialog and changes nothing else.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class QingsuanDetailCancelDialogListener implements DialogInterface.OnCancelListener
{
  final QingsuanDetailActivity activity;

  QingsuanDetailCancelDialogListener(final QingsuanDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onCancel(final DialogInterface dialog)
  {
  }
}
