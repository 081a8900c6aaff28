package net.cyrabex.king.android.function.alipay;

import android.view.View;

/**
 * Click handler bound to one fixed text value, which it passes to displayQrCode.
 */
final class QrcodeAmountClickListener implements View.OnClickListener
{
    final AlipayQrcodeActivity activity;
    final String text;

    QrcodeAmountClickListener(AlipayQrcodeActivity activity, String text)
    {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(View v)
    {
        AlipayQrcodeActivity.displayQrCode(activity, text);
    }
}
