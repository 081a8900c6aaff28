/*
 * Sends the user back to LoginActivity with "fromExit" set to true, then finishes all activities
 * through BaseApplication.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;
import android.content.Intent;

import net.cyrabex.king.android.account.LoginActivity;
import net.cyrabex.king.android.base.BaseApplication;

final class TrsResultLoginDialogListener implements DialogInterface.OnClickListener {
    final TrsResultActivity activity;

    TrsResultLoginDialogListener(final TrsResultActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intentLoginPage = new Intent();
        intentLoginPage.setClass(activity,
                LoginActivity.class);
        intentLoginPage.putExtra("fromExit", true);
        // The login start is requested before finishAllActivities runs; reversing the two would
        // issue the start from an activity already asked to finish.
        activity.startActivity(intentLoginPage);
        BaseApplication.instance.finishAllActivities();
    }
}
