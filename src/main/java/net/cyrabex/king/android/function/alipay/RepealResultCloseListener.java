/*
 * Closes only the repeal result activity, unlike RepealResultExitListener, which finishes all
 * non-main activities.
 */
package net.cyrabex.king.android.function.alipay;

import android.view.View;

final class RepealResultCloseListener implements View.OnClickListener
{
    final AlipayRepealResultActivity activity;
    
    RepealResultCloseListener(AlipayRepealResultActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }
}
