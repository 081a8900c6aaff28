/*
 * Submit click handler. While the application is still initializing it only shows a tip. Otherwise
 * it submits only when checkInput approves, and does nothing further when the check fails.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.ToastUtil;

final class QuotaDetailSubmitListener implements View.OnClickListener
{
  final QuotaDetailActivity activity;

  QuotaDetailSubmitListener(final QuotaDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v)
  {
    if (BaseApplication.isInitializing)
      ToastUtil.showShortToast(activity, activity.getString(R.string.init_process_tip));
    else
    {
      if (QuotaDetailActivity.checkInput(activity))
        QuotaDetailActivity.submitApply(activity);
      else
        return;
    }
  }
}
