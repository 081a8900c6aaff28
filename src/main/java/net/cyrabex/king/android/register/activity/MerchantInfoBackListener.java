/*
 * Back button handler that closes the merchant info screen by finishing the activity it was built
 * with.
 */
package net.cyrabex.king.android.register.activity;

import android.view.View;

final class MerchantInfoBackListener
  implements View.OnClickListener
{
  final MarchantInfoSettingActivity activity;

  MerchantInfoBackListener(MarchantInfoSettingActivity merchantActivity)
  {
    this.activity = merchantActivity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
