package net.cyrabex.king.android.function.preauthorization;

import android.content.Intent;
import android.view.View;

/**
 * Opens the amount input to start a new pre-authorization.
 */
final class ListNewPreAuthListener implements android.view.View.OnClickListener {
    final PreAuthorizationListActivity activity;

    ListNewPreAuthListener(PreAuthorizationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, PreAuthorizationInputMountActivity.class));
    }
}
