/*
 * A scroll view that holds a list and leaves touches that start on that list to the list, so the
 * inner list can scroll on its own.
 */
package com.cyrabex.king.android.ui.function.clientmanager.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

public class GroupSmsSendListScrollView extends ScrollView {
	private ListView listView;

	public final void setListView(ListView v) {
		listView = v;
	}
	
	public GroupSmsSendListScrollView(Context context) {
		super(context);
	}

	public GroupSmsSendListScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(listView == null)
			return super.onInterceptTouchEvent(ev);
		
		boolean intercepted = false;
		View view = listView;
		float rawX = ev.getRawX();
		float rawY = ev.getRawY();

		int[] locations = new int[2];
		view.getLocationOnScreen(locations);
		int left = locations[0];
		int right = left + view.getWidth();
		int top = locations[1];
		int bottom = top + view.getHeight();

		// Bounds are screen coordinates, compared strictly. With the list at left 0, top 200 and a
		// size of 480 by 300, a touch at (100, 350) is not intercepted, while one at y 500 goes to
		// the scroll view.
		intercepted = (left < rawX && rawX < right && top < rawY && rawY < bottom);
		if (intercepted) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}
	
}
