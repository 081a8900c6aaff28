/*
 * Horizontal pager that lays its children side by side, each exactly as wide as the layout, and
 * shows one screen at a time by scrolling its content. onMeasure forces every child to the
 * layout's own size and re-aligns the scroll to mCurScreen. onInterceptTouchEvent claims a gesture
 * once the finger moves past the touch slop, and onTouchEvent drags the content and, on release,
 * picks a target screen from fling velocity or nearest position. scrollToScreen starts a Scroller
 * animation that computeScroll advances frame by frame, and it reports the new index to an
 * optional IntCallback.
 */
package net.cyrabex.king.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.lang.ref.WeakReference;

import net.cyrabex.king.android.util.IntCallback;

public class ScrollLayout extends ViewGroup {

	private Scroller mScroller;
	private int mCurScreen;
	private int mDefaultScreen = 0;
	private VelocityTracker mVelocityTracker;
	private float mLastMotionX;

	private int mTouchSlop;
	/**
	 * Either TOUCH_STATE_REST or TOUCH_STATE_SCROLLING; interception and touch handling both read
	 * and reset it.
	 */
	private int mTouchState = 0;

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * When false, scrollToScreen snaps back to the current screen instead of moving.
	 */
	private boolean mScrollable = true;

	private IntCallback mOnViewChangeListener;
	private boolean mTouchActive = false;
	private boolean mSnapPending = false;

	public ScrollLayout(Context context) {
		super(context);

		// The reference is read back at once while the context parameter still holds the object,
		// so the Scroller receives that same context.
		WeakReference<?> wr = new WeakReference<Context>(context);
		mScroller = new Scroller((Context) wr.get());
		mCurScreen = mDefaultScreen;
		// Minimum finger travel in pixels, scaled for screen density, before a move counts as a
		// drag.
		mTouchSlop = ViewConfiguration.get(getContext())
				.getScaledTouchSlop();
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		WeakReference<?> wr = new WeakReference<Context>(context);
		mScroller = new Scroller((Context) wr.get());
		mCurScreen = mDefaultScreen;
		mTouchSlop = ViewConfiguration.get(getContext())
				.getScaledTouchSlop();

	}

	public final void scrollToScreen(int whichScreen) {
		// Clamps to valid indices: with 3 children, -1 becomes 0 and 5 becomes 2; with no children
		// the result is 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (!mScrollable)
			whichScreen = mCurScreen;
		// Screen i starts at i times the layout width, which matches onLayout because every child
		// is measured to that width.
		final int newX = whichScreen * getWidth();
		int delta = newX - getScrollX();
		// The animation takes two ms per pixel of travel: a 540-pixel move lasts 1080 ms, and no
		// move lasts 0 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		// The index changes at once, before the animation ends, so the listener and onMeasure
		// already see the target screen.
		mCurScreen = whichScreen;
		// Requests a redraw, during which the framework calls computeScroll to step the animation.
		invalidate();

		if (mOnViewChangeListener != null) {
			// Called on every snap, including one that stays on the same screen.
			mOnViewChangeListener.onResult(mCurScreen);
		}
	}

	public final void setOnViewChangeListener(IntCallback listener) {
		this.mOnViewChangeListener = listener;
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns true while the animation runs; each frame scrolls to the
		// interpolated position and requests another frame, so the loop ends by itself when the
		// Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Once a drag has been claimed, later moves are intercepted without measuring the distance
		// again.
		if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
			return true;
		}
		
		final float x = ev.getX();

		switch (action) {

		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			// A DOWN that lands while a snap is still animating is claimed straight away, so the
			// user can catch the page mid-flight.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST
					: TOUCH_STATE_SCROLLING;

			break;

		case MotionEvent.ACTION_MOVE:
			// Only horizontal distance counts: with a slop of 16 px, a 20 px sideways move starts
			// scrolling, while a 10 px move leaves the gesture to the child.
			int deltaX = (int) Math.abs(mLastMotionX - x);
			if (deltaX > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		// Returning true routes the rest of the gesture to onTouchEvent and cancels it for the
		// child.
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed only when the layout's bounds changed; they run left to right from x
		// 0, and GONE children take no space.
		if (changed) {
			int childLeft = 0;
			final int childCount = getChildCount();

			for (int i = 0; i < childCount; i++) {
				final View childView = getChildAt(i);

				if (childView.getVisibility() != View.GONE) {
					final int childWidth = childView.getMeasuredWidth();
					childView.layout(childLeft, 0, childLeft + childWidth,
							childView.getMeasuredHeight());
					childLeft += childWidth;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Both dimensions must be exact, a fixed size or match_parent; anything else throws during
		// measure.
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ScrollLayout only can run at EXACTLY mode!");
		}

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Each child receives the parent's own specs, so every child is exactly as wide and
			// tall as the layout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		// Re-aligns the scroll after every measure: if the width becomes 1080, screen 2 sits at x
		// 2160. This also cuts off any position left between screens.
		scrollTo(mCurScreen * width, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// One tracker per gesture: obtained on the first event and recycled on UP.
		if (this.mVelocityTracker == null) {
			this.mVelocityTracker = VelocityTracker.obtain();
		}
		this.mVelocityTracker.addMovement(ev);
		this.mTouchActive = true;

		final int action = ev.getAction();
		final float x = ev.getX();

		switch (action) {

		case MotionEvent.ACTION_DOWN:
			// Stopping a running snap leaves the content where the animation had reached, so the
			// drag continues from there.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}

			mLastMotionX = x;

			break;

		case MotionEvent.ACTION_MOVE:
			// A positive delta means the finger moved left, toward later screens. A move is
			// blocked at the first screen's left edge when moving right, or at the last screen's
			// start when moving left. A blocked move leaves mLastMotionX unchanged, so after 30 px
			// of blocked travel and 10 px back, the delta is still -20 and stays blocked.
			int deltaX = (int) (mLastMotionX - x);
			boolean canNotScroll = getScrollX() <= 0 && deltaX < 0 || getScrollX() >= (getChildCount() - 1)
					* getWidth() && deltaX > 0;
			boolean isScroll = !canNotScroll;

			if (isScroll) {
				mLastMotionX = x;
				scrollBy(deltaX, 0);
			}

			break;

		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;

			break;

		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = this.mVelocityTracker;
			// A unit of 1000 gives velocity in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();

			// A fling faster than 600 px/s to the right goes back one screen, and one to the left
			// goes forward one screen, if such a screen exists; otherwise the nearest screen wins.
			if (velocityX > 600 && mCurScreen > 0) {
				scrollToScreen(mCurScreen - 1);
			} else if (velocityX < -600 && mCurScreen < getChildCount() - 1) {
				scrollToScreen(mCurScreen + 1);
			} else {
				final int width = getWidth();
				// Rounds to the nearest screen: with width 1000, scrollX 1400 gives
				// (1400+500)/1000 = 1, while 1600 gives 2.
				int whichScreen = (getScrollX() + width / 2) / width;
				scrollToScreen(whichScreen);
			}

			if (this.mVelocityTracker != null) {
				this.mVelocityTracker.recycle();
				this.mVelocityTracker = null;
			}
			mTouchState = TOUCH_STATE_REST;

			break;

		default:
				break;
		}

		// Consumes every event, so once a DOWN reaches here the whole gesture stays with this
		// layout.
		return true;
	}	
}
