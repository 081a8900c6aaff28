/*
 * Dialog button handler that opens AppMainWebActivity on a fixed sign-up page. It passes the
 * address as the webURL extra and a fixed title as titleName.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import net.cyrabex.king.android.activity.AppMainWebActivity;

final class ClientRechargeSignupListener implements DialogInterface.OnClickListener {
	final ClientRechargeActivity activity;
	
	ClientRechargeSignupListener(ClientRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Both extras go into one Bundle and are attached with putExtras before the activity
		// starts.
		Bundle bundle = new Bundle();
		bundle.putString("webURL", "https://merchant.example/mobile/account/signup2");
		bundle.putString("titleName", "申请上门服务");
		
		Intent intent = new Intent(activity, AppMainWebActivity.class);
		intent.putExtras(bundle);
		
		activity.startActivity(intent);
	}

}
