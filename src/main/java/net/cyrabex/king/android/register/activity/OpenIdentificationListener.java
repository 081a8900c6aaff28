/*
 * Click handler on the bank account screen that starts the identification setting screen with an
 * explicit intent carrying no extras.
 */
package net.cyrabex.king.android.register.activity;

import android.content.Intent;
import android.view.View;

final class OpenIdentificationListener
  implements View.OnClickListener
{
  final BankAccountSettingActivity activity;

  OpenIdentificationListener(BankAccountSettingActivity bankAccountActivity)
  {
    this.activity = bankAccountActivity;
  }

  @Override
  public final void onClick(View view)
  {
    Intent intent = new Intent(this.activity, IdentificationSettingActivity.class);
    this.activity.startActivity(intent);
  }
}
