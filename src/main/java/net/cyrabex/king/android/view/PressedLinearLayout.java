/*
 * LinearLayout whose setPressed does nothing, so its pressed state never changes through that call
 * and is not passed on to its children either.
 */
package net.cyrabex.king.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PressedLinearLayout extends LinearLayout {

	public PressedLinearLayout(Context context) {
		super(context);
	}

	public PressedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setPressed(boolean pressed) {
		// Pressed state is deliberately ignored.
	}

}
