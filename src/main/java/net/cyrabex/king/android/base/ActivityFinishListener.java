/*
 * Click listener that finishes the BaseActivity it was built with; setupBackButton attaches it to
 * the back button.
 */
package net.cyrabex.king.android.base;

import android.view.View;

/**
 * 关闭当前Activity.
 */

final class ActivityFinishListener implements View.OnClickListener {
    private final BaseActivity activity;

    ActivityFinishListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
    
}
