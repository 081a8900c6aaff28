/*
 * Click listener that simply finishes the AlipayQrcodeResultActivity it was built with.
 */
package net.cyrabex.king.android.function.alipay;

import android.view.View;

final class ResultFinishClickListener implements View.OnClickListener {
    final AlipayQrcodeResultActivity activity;
    ResultFinishClickListener(AlipayQrcodeResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
