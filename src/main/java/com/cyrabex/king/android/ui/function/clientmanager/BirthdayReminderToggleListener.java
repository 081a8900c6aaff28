package com.cyrabex.king.android.ui.function.clientmanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.cyrabex.king.android.presenter.function.clientmanager.BirthdayReminderReceiver_;

import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.Logger;

final class BirthdayReminderToggleListener implements OnClickListener {
	final BirthdayReminderSettingActivity_ activity;
	
	BirthdayReminderToggleListener(BirthdayReminderSettingActivity_ activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		BirthdayReminderSettingActivity activity = this.activity;
		// The new value is the negation of the stored one, so the checkbox only follows the stored
		// flag.
		boolean isReminder = !BaseApplication.sessionStore.isReminderBirthday(activity.user_cache);
		// The key joins the user cache value and a suffix, so a user cache of u1 is stored under
		// u1_isReminderBirthday. Commit writes synchronously, before the alarm is touched.
		BaseApplication.sessionStore.preferences.edit().putBoolean(activity.user_cache + "_isReminderBirthday", isReminder).commit();
		activity.enableCheck.setChecked(isReminder);
		
		if (!isReminder) {
			Logger.logWarn("取消");

			// 闹钟
			Intent intent = new Intent("com.cyrabex.android.presenter.function.clientmanager");// 定义一个Action
			intent.setClass(activity, BirthdayReminderReceiver_.class);// 定制接收广播的地址
			// AlarmManager.cancel only removes an alarm whose PendingIntent has an equal intent
			// (same action and receiver class) and request code 0, so scheduling must build it the
			// same way.
			PendingIntent sender = PendingIntent.getBroadcast(activity, 0,
					intent, 0);// 创建PendingIntent
			AlarmManager am = (AlarmManager) activity
					.getSystemService(Context.ALARM_SERVICE);
			am.cancel(sender);
		} else {
			BirthdayReminderActivity.scheduleReminder(activity);
		}
	}

}
