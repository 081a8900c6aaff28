/*
 * Click handler for the merchant tab. It logs the TAB_MERCHANT event asynchronously and then
 * switches the main activity to tab 2.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class MainMerchantTabClick implements View.OnClickListener {
    final QfMainActivity activity;

    MainMerchantTabClick(QfMainActivity paramQfMainActivity)
    {
        this.activity = paramQfMainActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
        AnalyticsHelper.onEventAsync(this.activity, "TAB_MERCHANT");
        // Tab indexes used by the tab handlers: punch 0, trade list 1, merchant 2, tool 3.
        this.activity.switchTab(2);
    }
}
