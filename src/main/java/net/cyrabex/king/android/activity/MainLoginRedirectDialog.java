/*
 * Dialog button handler that calls the application's finishAllActivities and then starts
 * LoginActivity from the main activity's context.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;
import android.content.Intent;

import net.cyrabex.king.android.account.LoginActivity;
import net.cyrabex.king.android.base.BaseApplication;

final class MainLoginRedirectDialog implements DialogInterface.OnClickListener
{
  final QfMainActivity activity;

  MainLoginRedirectDialog(QfMainActivity paramQfMainActivity)
  {
    this.activity = paramQfMainActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    BaseApplication.instance.finishAllActivities();
    // The launch comes after the close-all call, so the new login screen is not among the
    // activities being finished.
    Intent localIntent = new Intent(this.activity, LoginActivity.class);
    this.activity.startActivity(localIntent);
  }
}
