/*
 * Reports the soft keyboard being shown or hidden to a listener by watching this layout's height.
 * A large shrink at unchanged width counts as the keyboard opening, and a large growth counts as
 * it closing.
 */
package com.cyrabex.king.android.ui.function.clientmanager.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.widget.RelativeLayout;

public class GroupSmsSendInputRelativeLayout extends RelativeLayout {
	protected KeyboardVisibilityListener keyboardListener;

	private boolean keyboardVisible = false;
	private int screenWidth, screenHeight, measuredWidth, measuredHeight;

	public interface KeyboardVisibilityListener {
		void onKeyboardVisibilityChanged(boolean keyboardVisible);
	}

	public final void setKeyboardVisibilityListener(KeyboardVisibilityListener keyboardVisibilityListener) {
		keyboardListener = keyboardVisibilityListener;
	}

	public GroupSmsSendInputRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}

	public GroupSmsSendInputRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Stores the raw measure specs so they can be reused after a keyboard change.
		this.measuredWidth = widthMeasureSpec;
		this.measuredHeight = heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only size changes with the same width and a previous nonzero size are considered. First
		// layout and width changes such as rotation are ignored.
		if (keyboardListener != null && w == oldw && oldw != 0 && oldh != 0) {
			// The threshold is a quarter of the screen height in integer math. With a height of
			// 1280 it is 320, so a drop from 1200 to 700 reports visible, while 1200 to 1000
			// returns without notifying.
			if (h < oldh && Math.abs(h - oldh) > screenHeight * 1 / 4) {
				keyboardVisible = true;
			} else if (h > oldh && Math.abs(h - oldh) > screenHeight * 1 / 4) {
				keyboardVisible = false;
			} else {
				return;
			}
			keyboardListener.onKeyboardVisibilityChanged(keyboardVisible);
			// After notifying, re-measures using the stored specs shifted by the difference
			// between the current and the new size.
			measure(measuredWidth - w + getWidth(), measuredHeight - h
					+ getHeight());
		}
	}
}
