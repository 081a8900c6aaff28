/*
 * Builds two wheels, month 1 to 12 and day, both starting from the copied calendar time. Each
 * change is written straight into time, which the set button hands to the listener. Moving the
 * month resizes the day wheel to that month's length in time's year.
 */
package com.cyrabex.king.android.ui.function.clientmanager.customview.datepicker;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import net.cyrabex.king.android.R;

import java.util.Calendar;

/**
 * Picks a month and a day; the day wheel follows the month's length in the calendar's year.
 */
public final class MonthDaySlider extends DateSlider {

	public MonthDaySlider(Context context, OnDateSetListener onDateSetListener, Calendar initialTime) {
		super(context, onDateSetListener, initialTime);
	}

	@Override
	protected View createWheels() {
		LinearLayout wheels = new LinearLayout(getContext());
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		final NumberPicker monthPicker = new NumberPicker(getContext());
		monthPicker.setId(R.id.dateslider_month);
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		// Calendar.MONTH counts from 0, so January shows as 1.
		monthPicker.setValue(time.get(Calendar.MONTH) + 1);
		final NumberPicker dayPicker = new NumberPicker(getContext());
		dayPicker.setId(R.id.dateslider_day);
		dayPicker.setMinValue(1);
		// An initial 10 April gives a day range of 1 to 30.
		dayPicker.setMaxValue(time.getActualMaximum(Calendar.DAY_OF_MONTH));
		dayPicker.setValue(time.get(Calendar.DAY_OF_MONTH));
		monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// The day is clamped first, so 31 January becomes 29 February, not 2 March.
				time.set(Calendar.DAY_OF_MONTH, 1);
				time.set(Calendar.MONTH, newVal - 1);
				dayPicker.setMaxValue(time.getActualMaximum(Calendar.DAY_OF_MONTH));
				// The day wheel is read only after setMaxValue, so this picks up its value already
				// lowered to the new maximum.
				time.set(Calendar.DAY_OF_MONTH, dayPicker.getValue());
			}
		});
		dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				time.set(Calendar.DAY_OF_MONTH, newVal);
			}
		});
		wheels.addView(monthPicker);
		wheels.addView(dayPicker);
		return wheels;
	}
}
