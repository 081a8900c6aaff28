/*
 * Confirm button for abandoning the pending order close on the scan-pay screen: it records an
 * analytics event, dismisses the dialog and finishes the activity without waiting for the close.
 */
package net.cyrabex.king.android.function.wechatpay;

import android.content.DialogInterface;

import net.cyrabex.king.android.util.AnalyticsHelper;

/**
 * 微信扫码中止确认
 */
final class WaitCancelDialogListener implements DialogInterface.OnClickListener {
    final WeChatScanQrActivity activity;

    WaitCancelDialogListener(WeChatScanQrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AnalyticsHelper.onEventAsync(activity, "CLICK_WXPAY_MICROPAY_WAIT_CANCEL");
        dialog.dismiss();
        activity.finish();
    }
}
