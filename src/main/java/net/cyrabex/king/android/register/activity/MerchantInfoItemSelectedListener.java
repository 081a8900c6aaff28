/*
 * Selection listener for a merchant info spinner: every change refreshes the activity's complete
 * button, and choosing position 0 also sends message 1 to the activity's static mainHandler.
 */
package net.cyrabex.king.android.register.activity;

import android.view.View;
import android.widget.AdapterView;

final class MerchantInfoItemSelectedListener
  implements AdapterView.OnItemSelectedListener
{
  final MarchantInfoSettingActivity activity;

  MerchantInfoItemSelectedListener(MarchantInfoSettingActivity merchantActivity)
  {
    this.activity = merchantActivity;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    this.activity.updateCompleteButton();
    if (position == 0)
      MarchantInfoSettingActivity.mainHandler.sendEmptyMessage(1);
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent)
  {
  }
}
