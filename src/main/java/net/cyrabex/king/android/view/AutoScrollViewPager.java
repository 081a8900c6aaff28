package net.cyrabex.king.android.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

/**
 * Banner pager that turns to the next page (after the last, the first) every few seconds while
 * auto scroll is on, with a slowed page change.
 */
public class AutoScrollViewPager extends ViewPager implements Runnable {

	private static final long INTERVAL = 4000L;

	private boolean autoScroll;

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Puts a DurationScaleScroller in place of ViewPager's own scroller. */
	public final void initScroller() {
		try {
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			scrollerField.setAccessible(true);
			interpolatorField.setAccessible(true);
			DurationScaleScroller scroller = new DurationScaleScroller(getContext(),
					(Interpolator) interpolatorField.get(null));
			scroller.setDurationScale(3.0);
			scrollerField.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void startAutoScroll() {
		autoScroll = true;
		removeCallbacks(this);
		postDelayed(this, INTERVAL);
	}

	public final void stopAutoScroll() {
		autoScroll = false;
		removeCallbacks(this);
	}

	@Override
	public final void run() {
		PagerAdapter adapter = getAdapter();
		if (autoScroll && adapter != null && adapter.getCount() > 1) {
			setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			postDelayed(this, INTERVAL);
		}
	}
}
