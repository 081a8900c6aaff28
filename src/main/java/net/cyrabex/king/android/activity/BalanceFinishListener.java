/*
 * Click handler that closes its BalanceActivity by calling finish; the clicked view is not
 * examined.
 */
package net.cyrabex.king.android.activity;

import android.view.View;

final class BalanceFinishListener
  implements View.OnClickListener
{
  final BalanceActivity activity;

  BalanceFinishListener(BalanceActivity paramBalanceActivity)
  {
    this.activity = paramBalanceActivity;
  }

  public final void onClick(View paramView)
  {
    this.activity.finish();
  }
}
