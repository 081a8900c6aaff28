/*
 * Click listener holding the identification setting screen given to its constructor; its onClick
 * body is empty, so clicks do nothing.
 */
package net.cyrabex.king.android.register.activity;

import android.view.View;

final class IdentificationClickListener
  implements View.OnClickListener
{
  final IdentificationSettingActivity activity;

  IdentificationClickListener(IdentificationSettingActivity identificationActivity)
  {
    this.activity = identificationActivity;
  }

  @Override
  public final void onClick(View view)
  {
  }
}
