/*
 * Click handler bound to one image URL when it is built; each click asks the QR activity to show
 * the code for that URL.
 */
package net.cyrabex.king.android.function.wechatpay;

import android.view.View;

final class WeChatQrClickListener implements View.OnClickListener {
    WeChatQrClickListener(WeChatQrcodeActivity activity, String imgUrl) {
        this.activity = activity;
        this.imgUrl = imgUrl;
    }

    @Override
    public final void onClick(View v) {
        activity.showQrCode(imgUrl);
    }

    final WeChatQrcodeActivity activity;
    final String imgUrl;
}
