/*
 * Dialog button listener that opens AppMainWebActivity with a fixed sign-up page address under
 * webURL and a fixed screen title under titleName.
 */
package net.cyrabex.king.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

final class RepealApplyClickListener implements DialogInterface.OnClickListener
{
	final RepealActivity activity;

	RepealApplyClickListener(RepealActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface di, int i)
	{
		Bundle extras = new Bundle();
		extras.putString("webURL", "https://pay.example/mobile/account/signup2");
		extras.putString("titleName", "申请上门服务");
		Intent intent = new Intent(this.activity,
				AppMainWebActivity.class);
		intent.putExtras(extras);
		// RepealActivity stays open underneath, since nothing here calls finish.
		this.activity.startActivity(intent);
	}
}
