/*
 * Agree button handler for ClientManagerDefaultActivity. When the protocol box is ticked it stores
 * is_first_use_client_card as false in the session preferences, opens ClientListActivity and
 * finishes. When the box is unticked it shows the clientmanager_need_tick string as a long toast.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.ToastUtil;

final class ClientManagerAgreeClickListener implements View.OnClickListener {
	final ClientManagerDefaultActivity activity;
	
	ClientManagerAgreeClickListener(ClientManagerDefaultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(activity.protocolCheck.isChecked()) {
			SharedPreferences preferences = BaseApplication.sessionStore.preferences;
			// commit writes synchronously, so the flag is saved before the next screen starts.
			preferences.edit().putBoolean("is_first_use_client_card", false).commit();
			
			Intent intent = new Intent(activity, ClientListActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else {
			ToastUtil.showLongToast(activity, activity.getString(R.string.clientmanager_need_tick));
		}
	}

}
