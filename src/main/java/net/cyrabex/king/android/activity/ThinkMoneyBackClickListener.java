/*
 * Click listener that moves the ThinkMoneyActivity web view back one page in its history.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class ThinkMoneyBackClickListener implements View.OnClickListener {

    final ThinkMoneyActivity activity;

    ThinkMoneyBackClickListener(ThinkMoneyActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {

        activity.webView.goBack();

    }

}
