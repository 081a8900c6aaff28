/*
 * Dialog button handler that closes its AppMainWebActivity with finish; the pressed button's index
 * is ignored, so every button of the dialog exits.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

final class AppMainExitListener
  implements DialogInterface.OnClickListener
{
  final AppMainWebActivity activity;

  AppMainExitListener(AppMainWebActivity paramAppMainWebActivity)
  {
    this.activity = paramAppMainWebActivity;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.finish();
  }
}
