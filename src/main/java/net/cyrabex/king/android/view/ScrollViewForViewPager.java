package net.cyrabex.king.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Lets mostly horizontal gestures reach the children instead of being taken as vertical scrolls.
 */
public class ScrollViewForViewPager extends ScrollView {

	private GestureDetector mGestureDetector;
	private boolean mHorizontalScroll;

	public ScrollViewForViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(new ScrollDirectionListener());
		mHorizontalScroll = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
			mHorizontalScroll = true;
		}
		// Intercepts only when ScrollView would and every move so far is mostly vertical; one
		// mostly horizontal move leaves the flag false until ACTION_UP or the next ACTION_DOWN.
		return super.onInterceptTouchEvent(ev)
				&& mGestureDetector.onTouchEvent(ev);
	}

	final class ScrollDirectionListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public final boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (mHorizontalScroll) {
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					mHorizontalScroll = true;
				} else {
					mHorizontalScroll = false;
				}
			}
			return mHorizontalScroll;
		}

	}
}
