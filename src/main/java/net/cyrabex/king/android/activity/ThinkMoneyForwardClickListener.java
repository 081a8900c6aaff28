/*
 * Click listener that moves the ThinkMoneyActivity web view forward one page in its history.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class ThinkMoneyForwardClickListener implements View.OnClickListener {

    final ThinkMoneyActivity activity;

    ThinkMoneyForwardClickListener(ThinkMoneyActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {

        activity.webView.goForward();

    }

}
