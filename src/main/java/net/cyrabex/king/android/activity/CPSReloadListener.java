/*
 * Handles the reload button on the CPS web screen by reloading the current page in the activity's
 * WebView.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class CPSReloadListener implements
        View.OnClickListener {
    final CPSActivity activity;

    CPSReloadListener(CPSActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        activity.webView.reload();
    }
}
