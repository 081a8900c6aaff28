/*
 * Scroller whose startScroll multiplies each requested duration by a settable factor, so callers
 * with fixed durations can be slowed down or sped up.
 */
package net.cyrabex.king.android.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public final class DurationScaleScroller extends Scroller {

	private double mDurationScale = 1.0;

	public final void setDurationScale(double durationScale) {
		mDurationScale = durationScale;
	}

	@Override
	public final void startScroll(int startX, int startY, int dx, int dy,
			int duration) {
		// The product is truncated toward zero: 250 ms at scale 2.5 gives 625 ms, and any scale
		// small enough gives 0.
		super.startScroll(startX, startY, dx, dy,
				(int) (duration * mDurationScale));
	}

	public DurationScaleScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

}
