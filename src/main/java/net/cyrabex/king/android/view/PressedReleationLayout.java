/*
 * RelativeLayout whose setPressed does nothing, so pressed state neither changes on it nor reaches
 * its children.
 */
package net.cyrabex.king.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PressedReleationLayout extends RelativeLayout {

	/**
	 * Only this attribute constructor exists, so the view is created by layout inflation.
	 */
	public PressedReleationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setPressed(boolean pressed) {
		// Pressed state is deliberately ignored.
	}

}
