/*
 * Click listener that reloads the page currently shown in the ThinkMoneyActivity web view.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class ThinkMoneyReloadClickListener implements View.OnClickListener {

    final ThinkMoneyActivity activity;

    ThinkMoneyReloadClickListener(ThinkMoneyActivity activity) {

        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {

        activity.webView.reload();

    }

}
