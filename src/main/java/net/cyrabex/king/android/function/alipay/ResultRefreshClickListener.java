/*
 * Switches the main activity to tab index 1 and then finishes all non-main activities. When
 * qfMainActivity is null, the click does nothing.
 */
package net.cyrabex.king.android.function.alipay;

import android.view.View;

import net.cyrabex.king.android.base.BaseApplication;

final class ResultRefreshClickListener implements View.OnClickListener {
    final AlipayQrcodeResultActivity activity;
    ResultRefreshClickListener(AlipayQrcodeResultActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (BaseApplication.instance.qfMainActivity != null) {
            BaseApplication.instance.qfMainActivity.switchTab(1);
            BaseApplication.instance.finishNonMainActivities();
        }

    }
}
