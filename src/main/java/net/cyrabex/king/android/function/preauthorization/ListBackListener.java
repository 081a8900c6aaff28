/*
 * Click handler that closes the list activity it was built with.
 */
package net.cyrabex.king.android.function.preauthorization;

import android.view.View;

final class ListBackListener implements android.view.View.OnClickListener {
    final PreAuthorizationListActivity activity;

    ListBackListener(PreAuthorizationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
