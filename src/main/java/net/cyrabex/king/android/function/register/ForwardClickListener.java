/*
 * Click handler for the forward control on the registration page; it moves the activity's WebView
 * forward one entry in its history.
 */
package net.cyrabex.king.android.function.register;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {

    final RegisterWebPageActivity activity;

    ForwardClickListener(RegisterWebPageActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View v) {
        activity.webView.goForward();
    }

}
