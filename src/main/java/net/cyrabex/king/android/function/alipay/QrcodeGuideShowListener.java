/*
 * Counts a QR_GUIDE event, then shows the guide overlay by setting showingGuide and making
 * R.id.relative_mask visible; QrcodeGuideHideListener undoes both.
 */
package net.cyrabex.king.android.function.alipay;

import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.util.AnalyticsHelper;

final class QrcodeGuideShowListener implements View.OnClickListener
{
    final AlipayQrcodeActivity activity;
    
    QrcodeGuideShowListener(AlipayQrcodeActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v)
    {
    	AnalyticsHelper.onEvent(activity, "QR_GUIDE");
        activity.showingGuide = true;
        activity.findViewById(R.id.relative_mask).setVisibility(View.VISIBLE);
    }
}
