/*
 * Stores the date chosen in the picker on QuotaDetailActivity, then passes the same values to
 * onDatePicked.
 */
package net.cyrabex.king.android.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class QuotaDetailDateSetListener implements DatePickerDialog.OnDateSetListener
{
  final QuotaDetailActivity activity;

  QuotaDetailDateSetListener(final QuotaDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onDateSet(final DatePicker view, final int year, final int monthOfYear,
                              final int dayOfMonth)
  {
    activity.year = year;
    // DatePicker months start at 0, so one is added: March arrives as 2 and is stored as 3.
    activity.month = monthOfYear + 1;
    activity.day = dayOfMonth;
    QuotaDetailActivity.onDatePicked(activity, year, monthOfYear + 1, dayOfMonth);
  }
}
