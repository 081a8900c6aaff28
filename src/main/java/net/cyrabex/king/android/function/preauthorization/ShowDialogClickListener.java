package net.cyrabex.king.android.function.preauthorization;

import android.view.View;

/**
 * Opens the activity's dialog with id 1 on click.
 */
final class ShowDialogClickListener implements android.view.View.OnClickListener {
    final PreAuthorizationActivity activity;

    ShowDialogClickListener(PreAuthorizationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showDialog(1);
    }
}
