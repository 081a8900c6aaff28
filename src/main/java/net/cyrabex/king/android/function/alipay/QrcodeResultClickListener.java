/*
 * View click listener that forwards each click to AlipayQrcodeResultActivity.openAddClient for the
 * activity it was built with.
 */
package net.cyrabex.king.android.function.alipay;

import android.view.View;

final class QrcodeResultClickListener implements View.OnClickListener {
    final AlipayQrcodeResultActivity activity;
    QrcodeResultClickListener(AlipayQrcodeResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AlipayQrcodeResultActivity.openAddClient(this.activity);
    }
}
