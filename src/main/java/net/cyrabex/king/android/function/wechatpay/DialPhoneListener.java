/*
 * Dialog button handler that opens the dialer with the qf_phone number filled in, then finishes
 * every non-main activity and clears the shared trade info.
 */
package net.cyrabex.king.android.function.wechatpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;

/**
 * 拨打客服电话
 */
final class DialPhoneListener implements DialogInterface.OnClickListener {

    final WeChatQrcodeActivity activity;

    DialPhoneListener(WeChatQrcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse("tel:"
                + activity.getString(R.string.qf_phone));
        // ACTION_DIAL only fills in the number, and the user places the call.
        Intent intent = new Intent("android.intent.action.DIAL",
                uri);
        activity.startActivity(intent);
        BaseApplication.instance.finishNonMainActivities();
        BaseApplication.tradeInfo = null;
    }
}
