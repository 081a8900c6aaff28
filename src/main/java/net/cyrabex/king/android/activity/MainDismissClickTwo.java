/*
 * Dialog button handler for the main screen. A press on any button calls the application's
 * finishAllActivities, and the dialog and button index passed in are ignored.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

import net.cyrabex.king.android.base.BaseApplication;

final class MainDismissClickTwo implements DialogInterface.OnClickListener
{
  final QfMainActivity activity;

  MainDismissClickTwo(QfMainActivity paramQfMainActivity)
  {
    this.activity = paramQfMainActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    BaseApplication.instance.finishAllActivities();
  }
}
