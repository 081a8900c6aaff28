/*
 * Calls reverseOrder on the held WeChatScanQrActivity when run, on whichever thread runs it.
 */
package net.cyrabex.king.android.function.wechatpay;

final class ActivityStartRunnable implements Runnable {
    final WeChatScanQrActivity activity;
    ActivityStartRunnable(WeChatScanQrActivity s) {
        activity = s;
    }

    @Override
    public final void run() {
        activity.reverseOrder();
    }
}
