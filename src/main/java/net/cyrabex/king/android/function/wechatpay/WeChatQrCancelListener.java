/*
 * Cancel button handler on the QR screen. Once a code is shown, it calls queryTradeResult(false).
 * Otherwise it marks the flow finished, which stops polling, records an event and closes the
 * screen.
 */
package net.cyrabex.king.android.function.wechatpay;

import android.view.View;

import net.cyrabex.king.android.util.AnalyticsHelper;

/**
 * 关闭微信二维码流水
 */
final class WeChatQrCancelListener implements View.OnClickListener {
    WeChatQrCancelListener(WeChatQrcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.hasQrCode) {
            activity.queryTradeResult(false);
        } else {
            activity.isPayFinished = true;
            AnalyticsHelper.onEventAsync(activity, "CLICK_WEIXIN_QR_CANCEL");
            activity.finish();
        }
    }

    final WeChatQrcodeActivity activity;
}
