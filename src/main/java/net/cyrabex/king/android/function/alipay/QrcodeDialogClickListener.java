/*
 * Dialog button listener that keeps an AlipayQrcodeActivity reference; its onClick takes no action
 * for any button.
 */
package net.cyrabex.king.android.function.alipay;

import android.content.DialogInterface;

final class QrcodeDialogClickListener implements DialogInterface.OnClickListener {
    final AlipayQrcodeActivity activity;
    QrcodeDialogClickListener(AlipayQrcodeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
