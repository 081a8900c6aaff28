package net.cyrabex.king.android.activity;

import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;

/**
 * Click handler for the punch tab. It logs TAB_PUNCH asynchronously and switches the main activity
 * to tab 0, the first tab.
 */
final class MainPunchTabClick implements View.OnClickListener {
    final QfMainActivity activity;

    MainPunchTabClick(QfMainActivity paramQfMainActivity)
    {
        this.activity = paramQfMainActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
        AnalyticsHelper.onEventAsync(this.activity, "TAB_PUNCH");
        this.activity.switchTab(0);
    }
}
