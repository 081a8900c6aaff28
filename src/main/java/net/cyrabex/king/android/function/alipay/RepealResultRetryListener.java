package net.cyrabex.king.android.function.alipay;

import android.view.View;

/**
 * Retry button; all work is delegated to startSearch on the result activity.
 */
final class RepealResultRetryListener implements View.OnClickListener
{
    final AlipayRepealResultActivity activity;
    
    RepealResultRetryListener(AlipayRepealResultActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v)
    {
    	AlipayRepealResultActivity.startSearch(activity);
    }
}
