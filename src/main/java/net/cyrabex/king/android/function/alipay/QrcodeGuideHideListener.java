/*
 * Hides the guide overlay by clearing showingGuide and setting R.id.relative_mask to GONE, so the
 * flag and the mask change together.
 */
package net.cyrabex.king.android.function.alipay;

import android.view.View;

import net.cyrabex.king.android.R;

final class QrcodeGuideHideListener implements View.OnClickListener
{
    final AlipayQrcodeActivity activity;
    
    QrcodeGuideHideListener(AlipayQrcodeActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v)
    {
        this.activity.showingGuide = false;
        activity.findViewById(R.id.relative_mask).setVisibility(View.GONE);
    }
}
