/*
 * Click handler for the trade-list tab. It logs TAB_TRADELIST asynchronously, marks the trade list
 * read, then switches to tab 1.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class MainTradeListTabClick implements View.OnClickListener {
    final QfMainActivity activity;

    MainTradeListTabClick(QfMainActivity paramQfMainActivity)
    {
        this.activity = paramQfMainActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
        AnalyticsHelper.onEventAsync(this.activity, "TAB_TRADELIST");
        // The list is marked read before the tab switch, so the switch happens after the read
        // state is updated.
        this.activity.markTradeListRead();
        this.activity.switchTab(1);
    }
}
