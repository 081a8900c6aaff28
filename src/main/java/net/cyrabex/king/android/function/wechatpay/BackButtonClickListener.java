/*
 * Turns a view click into the scan-pay activity's onBackPressed, so this button takes the same
 * order-closing path as the back key.
 */
package net.cyrabex.king.android.function.wechatpay;

import android.view.View;

final class BackButtonClickListener implements View.OnClickListener {
    final WeChatScanQrActivity activity;

    BackButtonClickListener(WeChatScanQrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
