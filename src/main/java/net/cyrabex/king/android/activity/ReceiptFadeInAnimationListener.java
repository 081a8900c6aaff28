/*
 * Fade-in listener that keeps keypadEnabled true for as long as the animation runs. At the end it
 * clears the flag, chains the light-in animation and hides the iv_light view.
 */
package net.cyrabex.king.android.activity;

import android.view.View;
import android.view.animation.Animation;

import net.cyrabex.king.android.R;

final class ReceiptFadeInAnimationListener implements Animation.AnimationListener {

    private final ReceiptActivity activity;

    ReceiptFadeInAnimationListener(ReceiptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The flag goes false before the next animation starts, so ReceiptFocusListener can react
        // again.
        activity.keypadEnabled = false;
        activity.lightView.startAnimation(activity.lightInAnimation);
        activity.findViewById(R.id.iv_light).setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {
        activity.keypadEnabled = true;
    }
}
