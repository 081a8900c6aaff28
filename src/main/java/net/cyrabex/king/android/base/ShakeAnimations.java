/*
 * Plays the shake animation resource on a view, resetting it first and keeping its final frame
 * after it ends.
 */
package net.cyrabex.king.android.base;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import net.cyrabex.king.android.R;

/**
 * 动画效果.
 *
 */
public final class ShakeAnimations {
	
	/**
	 * 抖动动画.
	 */
	public static void applyShake(Context context, View view) {
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.shake);
        anim.reset();
		anim.setFillAfter(true);
		view.startAnimation(anim);
	}
	
}
