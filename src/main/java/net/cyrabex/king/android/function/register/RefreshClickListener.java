/*
 * Click handler for the refresh control on the registration page; it reloads the current page in
 * the activity's WebView.
 */
package net.cyrabex.king.android.function.register;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

    final RegisterWebPageActivity activity;

    RefreshClickListener(RegisterWebPageActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View v) {
        activity.webView.reload();
    }

}
