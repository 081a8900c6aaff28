/*
 * Closes the new-function guide when its start button is tapped, returning to whatever launched
 * it, here SplashActivity.
 */
package net.cyrabex.king.android;

import android.view.View;

final class GuideSkipClickListener implements View.OnClickListener
{
    final GuidePageChangeListener guidePageListener;

    GuideSkipClickListener(GuidePageChangeListener guidePageListener)
    {
        this.guidePageListener = guidePageListener;
    }

    public final void onClick(View paramView)
    {
        guidePageListener.guideActivity.finish();
    }
}
