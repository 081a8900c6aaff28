/*
 * Drives the guide screen's indicators as the user pages. Scroll progress feeds the
 * colour-blending indicator view. Each page selection sets which of the three dots is highlighted
 * and shows the start button only on the last page, where tapping it finishes the guide.
 */
package net.cyrabex.king.android;

import android.support.v4.view.ViewPager;
import android.view.View;

final class GuidePageChangeListener implements ViewPager.OnPageChangeListener
{
    final NewFunctionGuideActivity guideActivity;

    GuidePageChangeListener(NewFunctionGuideActivity paramNewFunctionGuideActivity)
    {
        this.guideActivity = paramNewFunctionGuideActivity;
    }

    public final void onPageScrollStateChanged(int paramInt)
    {
    }

    /**
     * Passes the left page index and the 0–1 offset toward the next page; halfway from page 0 to
     * page 1 gives 0 and 0.5.
     */
    public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
    {
        guideActivity.indicatorView.setCurrentPage(paramInt1);
        guideActivity.indicatorView.setPageOffset(paramFloat);
    }

    public final void onPageSelected(int paramInt)
    {
        switch (paramInt)
        {
            case 0:
                guideActivity.dot1.setBackgroundResource(R.drawable.dian_press);
                guideActivity.dot2.setBackgroundResource(R.drawable.dian);
                // Hidden on the first two pages so the guide can only be left from the last one.
                guideActivity.startButton.setVisibility(View.INVISIBLE);
                return;

            case 1:
                guideActivity.dot2.setBackgroundResource(R.drawable.dian_press);
                guideActivity.dot1.setBackgroundResource(R.drawable.dian);
                guideActivity.dot3.setBackgroundResource(R.drawable.dian);
                guideActivity.startButton.setVisibility(View.INVISIBLE);
                return;

            // Each time the last page is selected, a fresh GuideSkipClickListener replaces the
            // button's previous listener.
            case 2:
                guideActivity.dot2.setBackgroundResource(R.drawable.dian);
                guideActivity.dot3.setBackgroundResource(R.drawable.dian_press);
                guideActivity.startButton.setVisibility(View.VISIBLE);
                guideActivity.startButton.setOnClickListener(new GuideSkipClickListener(this));
                break;
            default:
                break;
        }
    }
}
