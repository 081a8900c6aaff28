/*
 * Takes the time chosen in a TimePickerDialog and writes it to AccountEditActivity. It is shown on
 * closeTimeButton and stored in shopHoursEnd, and the screen is marked as edited.
 */
package net.cyrabex.king.android.function.account.activity;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class AccountEditTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final AccountEditActivity activity;
	
	AccountEditTimeSetListener(AccountEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onTimeSet( TimePicker view, int hourOfDay, int minute )
	{
		 // Both parts are zero-padded to two digits, so 9 and 5 become 09:05 while 14 and 30 stay
		 // 14:30.
		 String hour = String.valueOf(hourOfDay);
		 if (hourOfDay < 10)
			 hour = "0" + hour;
		 
		 String min = String.valueOf(minute);
		 if (minute < 10)
			 min = "0" + min;
		 
		 activity.closeTimeButton.setText(hour + ":" + min);
		 
		 // These flags are set, and saveLayout is shown, on every pick, even when the same time is
		 // chosen again.
		 activity.closeHourChanged = true;
		 activity.hasEdited = true;
		 activity.saveLayout.setVisibility(View.VISIBLE);
		 activity.shopHoursEnd = hour + ":" + min;	 
		 AnalyticsHelper.onEvent(activity, "EDIT_SAVE");
	}
}
