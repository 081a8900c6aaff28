/*
 * Cancel listener for a main-screen dialog. When the dialog is cancelled rather than answered, it
 * calls the application-wide finishAllActivities instead of returning to the main screen.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;

import net.cyrabex.king.android.base.BaseApplication;

final class MainLoadCancelListener implements DialogInterface.OnCancelListener {
    final QfMainActivity activity;

    MainLoadCancelListener(QfMainActivity paramQfMainActivity)
    {
        this.activity = paramQfMainActivity;
    }

    @Override
    public final void onCancel(DialogInterface paramDialogInterface)
    {
        BaseApplication.instance.finishAllActivities();
    }
}
