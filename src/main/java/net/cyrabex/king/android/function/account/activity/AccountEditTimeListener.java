/*
 * Handles a time chosen in a time picker as the shop's opening time. It formats the time as
 * zero-padded HH:mm, shows it on openTimeButton and stores it in shopHoursStart. It then marks the
 * edit as changed so the save bar appears, and logs an analytics event.
 */
package net.cyrabex.king.android.function.account.activity;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

import net.cyrabex.king.android.util.AnalyticsHelper;

final class AccountEditTimeListener implements TimePickerDialog.OnTimeSetListener {
    final AccountEditActivity activity;

    AccountEditTimeListener(AccountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hour, int minute) {
        String hourOfDay = String.valueOf(hour);

        // Only values below 10 get a leading zero, so hour 9 and minute 5 give "09:05", while 14
        // and 30 give "14:30".
        if (hour < 10) hourOfDay = "0" + hourOfDay;
        String min = String.valueOf(minute);
        min = minute < 10 ? "0" + min : min;
        String dateTime = hourOfDay + ":" + min;
        activity.openTimeButton.setText(dateTime);
        activity.openHourChanged = true;
        activity.hasEdited = true;
        activity.saveLayout.setVisibility(View.VISIBLE);
        activity.shopHoursStart = dateTime;
        AnalyticsHelper.onEvent(activity, "EDIT_SAVE");
    }
}
