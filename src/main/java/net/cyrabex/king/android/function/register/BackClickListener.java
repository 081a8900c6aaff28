/*
 * Click handler for the back control on the registration page; it moves the activity's WebView
 * back one entry in its history.
 */
package net.cyrabex.king.android.function.register;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    final RegisterWebPageActivity activity;

    BackClickListener(RegisterWebPageActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View v) {
        activity.webView.goBack();
    }

}
