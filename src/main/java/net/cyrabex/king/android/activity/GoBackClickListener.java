/*
 * Steps the activity's web view back one entry in its history when the bound view is clicked.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class GoBackClickListener implements View.OnClickListener {
    final AppMainWebActivity activity;

    GoBackClickListener(AppMainWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.webView.goBack();
    }
}
