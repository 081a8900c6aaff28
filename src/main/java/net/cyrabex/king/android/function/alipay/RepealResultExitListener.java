/*
 * Click handler that closes the non-main activities through the application instance rather than
 * finishing a single activity.
 */
package net.cyrabex.king.android.function.alipay;

import android.view.View;

import net.cyrabex.king.android.base.BaseApplication;

final class RepealResultExitListener implements View.OnClickListener
{
    final AlipayRepealResultActivity activity;
    
    RepealResultExitListener(AlipayRepealResultActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v)
    {
        BaseApplication.instance.finishNonMainActivities();
    }
}
