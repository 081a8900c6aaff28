/*
 * Click handler that closes the birthday reminder settings screen by finishing the activity it
 * holds, with nothing saved or changed.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.view.View;
import android.view.View.OnClickListener;

final class BirthdayReminderCloseListener implements OnClickListener {
	final BirthdayReminderSettingActivity_ activity;
	
	BirthdayReminderCloseListener(BirthdayReminderSettingActivity_ activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
