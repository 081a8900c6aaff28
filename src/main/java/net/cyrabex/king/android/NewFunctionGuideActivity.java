/*
 * Shows a three-page swipeable introduction to new features. onCreate wires the pager to an
 * adapter that builds one image page per entry in guideImageIds, and attaches
 * GuidePageChangeListener to drive the dots, indicator colours and start button. It also records
 * the current app version under "HAVE_READ" in the "qianfang.register" preferences. SplashActivity
 * compares against that same key to decide whether to launch this guide.
 */
package net.cyrabex.king.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;

import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.Logger;
import net.cyrabex.king.android.view.DrawableChangeView;

public class NewFunctionGuideActivity extends BaseActivity
{
    ImageButton startButton = null;
    ImageView dot1;
    ImageView dot2;
    ImageView dot3;
    protected SharedPreferences prefs;
    /**
     * Array order is page order. Its length is the page count and has to stay at three to match
     * the three dots and the last-page handling in GuidePageChangeListener.
     */
    int[] guideImageIds;
    private ViewPager guidePager;
    private ArrayList<View> pageViews;
    DrawableChangeView indicatorView;
    /**
     * One colour per page; the indicator blends between them while the pager scrolls.
     */
    private Drawable[] colorDrawables = new Drawable[3];

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_function_guide_activity_zzc);
        prefs = this.getSharedPreferences("qianfang.register", Context.MODE_PRIVATE);
        pageViews = new ArrayList<View>();
        guidePager = (ViewPager) findViewById(R.id.viewPager);
        dot1 = (ImageView) findViewById(R.id.iv0);
        dot2 = (ImageView) findViewById(R.id.iv1);
        dot3 = (ImageView) findViewById(R.id.iv2);
        startButton = (ImageButton) findViewById(R.id.imagebutton);

        indicatorView = (DrawableChangeView) findViewById(R.id.drawableChangeView);
        guideImageIds = new int[]{R.drawable.qidong_1, R.drawable.qidong_2, R.drawable.qidong_3};

        colorDrawables[0] = getResources().getDrawable(R.color.guid1);
        colorDrawables[1] = getResources().getDrawable(R.color.guid2);
        colorDrawables[2] = getResources().getDrawable(R.color.guid3);

        guidePager.setAdapter(new GuidePagerAdapter());
        guidePager.setOnPageChangeListener(new GuidePageChangeListener(this));
        indicatorView.setDrawables(colorDrawables);

        // The version is stored as soon as the guide opens. Leaving it early still counts as read,
        // and it will not show again until the version changes.
        SharedPreferences.Editor editor = prefs.edit();
        String currentAppVersion = BaseApplication.sessionStore.getAppVersion();
        Logger.logWarn("introduce currentAppVersion:" + currentAppVersion);
        editor.putString("HAVE_READ", currentAppVersion);
        editor.commit();
    }

    private final class GuidePagerAdapter extends PagerAdapter
    {
        /**
         * Pages are never removed from the pager, which is why instantiateItem reattaches only
         * views that have no parent.
         */
        public final void destroyItem(View paramView, int paramInt, Object paramObject)
        {
        }

        public final int getCount()
        {
            return NewFunctionGuideActivity.this.guideImageIds.length;
        }

        public final int getItemPosition(Object paramObject)
        {
            return super.getItemPosition(paramObject);
        }

        public final Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
        {
            // All pages are inflated together on the first call and reused afterwards, so each
            // image drawable is loaded once.
            if (NewFunctionGuideActivity.this.pageViews.isEmpty())
            {
                for (int i = 0; i < NewFunctionGuideActivity.this.guideImageIds.length; i++)
                {
                    View localView = LayoutInflater.from(NewFunctionGuideActivity.this).inflate(R.layout.guide_one_page, null);
                    int j = NewFunctionGuideActivity.this.guideImageIds[i];
                    ((ImageView) localView.findViewById(R.id.imageview)).setImageDrawable(getResources().getDrawable(j));
                    NewFunctionGuideActivity.this.pageViews.add(localView);
                }
            }
            View pageView = NewFunctionGuideActivity.this.pageViews.get(paramInt);
            // Adding a view that already has a parent throws IllegalStateException. Because
            // destroyItem removes nothing, a revisited page is usually still attached.
            if (pageView.getParent() == null)
            {
                paramViewGroup.addView(pageView);
            }
            return pageView;
        }

        public final boolean isViewFromObject(View paramView, Object paramObject)
        {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return paramView == paramObject;
        }
    }
}
