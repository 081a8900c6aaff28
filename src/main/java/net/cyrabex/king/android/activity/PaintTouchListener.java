/*
 * Clears the activity's signView each time a touch ends with ACTION_UP. Returning true consumes
 * every touch event, so the attached view's own touch handling never runs.
 */
package net.cyrabex.king.android.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 场景：触摸监听
 * 使用位置：PaintActivity
 */
final class PaintTouchListener implements View.OnTouchListener {

	final PaintActivity activity;
	 
	PaintTouchListener(PaintActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
            activity.signView.clearSign();
            break;
        default:
        	break;
		}
		return true;
	}
}
