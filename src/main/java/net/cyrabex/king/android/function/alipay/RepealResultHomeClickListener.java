/*
 * Home button listener that ignores its activity field and calls finishNonMainActivities on the
 * application instance, keeping only the main screen open.
 */
package net.cyrabex.king.android.function.alipay;

import android.view.View;

import net.cyrabex.king.android.base.BaseApplication;

final class RepealResultHomeClickListener implements View.OnClickListener {
    final AlipayRepealCollectionResultActivity activity;
    RepealResultHomeClickListener(AlipayRepealCollectionResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        BaseApplication.instance.finishNonMainActivities();
    }
}
