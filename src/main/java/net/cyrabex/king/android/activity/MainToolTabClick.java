/*
 * Click handler for the tool tab. It logs TAB_TOOL asynchronously and switches the main activity
 * to tab 3, the last index the tab handlers use.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class MainToolTabClick implements View.OnClickListener {
    final QfMainActivity activity;

    MainToolTabClick(QfMainActivity paramQfMainActivity)
    {
        this.activity = paramQfMainActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
        AnalyticsHelper.onEventAsync(this.activity, "TAB_TOOL");
        this.activity.switchTab(3);
    }
}
