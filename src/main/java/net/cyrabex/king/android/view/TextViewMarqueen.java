/*
 * TextView that always reports itself focused and ignores focus and window-focus losses, so
 * focus-dependent TextView behavior, such as marquee scrolling of single-line text, keeps running
 * after another view takes focus.
 */
package net.cyrabex.king.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewMarqueen extends TextView {

	public TextViewMarqueen(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public TextViewMarqueen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {

		// Losses never reach TextView, so its focus-loss handling never runs.
		if (focused) {
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}

	}

	@Override
	public boolean isFocused() {
		// Constant true also satisfies the checks TextView makes before starting a marquee.
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean focused) {

		// Window-focus losses are dropped as well, so the text keeps behaving as focused while a
		// dialog or another window is on top.
		if (focused) {
			super.onWindowFocusChanged(focused);
		}

	}
}
