/*
 * Fade-out listener that holds editable true while it runs, then clears it and starts
 * lightOutAnimation.
 */
package net.cyrabex.king.android.activity;

import android.view.animation.Animation;

final class ReceiptFadeOutAnimationListener implements Animation.AnimationListener {

    private final ReceiptActivity activity;

    ReceiptFadeOutAnimationListener(ReceiptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        activity.editable = false;
        activity.lightView.startAnimation(activity.lightOutAnimation);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {
        activity.editable = true;
    }
}
