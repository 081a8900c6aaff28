/*
 * Opens a month-and-day picker dialog preset to a given date. When none is given, it uses
 * CommonUtils' offset calendar.
 */
package com.cyrabex.king.android.ui.function.clientmanager.customview;

import android.content.Context;

import com.cyrabex.king.android.ui.function.clientmanager.customview.datepicker.DateSlider;
import com.cyrabex.king.android.ui.function.clientmanager.customview.datepicker.MonthDaySlider;

import java.util.Calendar;

import net.cyrabex.king.android.util.CommonUtils;

public final class DatePickerHelper {

	public static void show2(Context context, Calendar oldDate, DateSlider.OnDateSetListener onDateSetListener) {
		if(oldDate == null) {
			oldDate = CommonUtils.getOffsetCalendar();
		}
		// The year is set to 2000 on the caller's Calendar object itself, the same year
		// DateGroupLayout uses.
		oldDate.set(Calendar.YEAR, 2000);
		MonthDaySlider datePickerDialog = new MonthDaySlider(context, onDateSetListener, oldDate);
		datePickerDialog.show();
	}
	
}
