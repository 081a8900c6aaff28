/*
 * Receives the date picked in the add-client birthday picker and writes it into the activity's
 * birthday view, formatted by formatBirthdayDisplay. It reaches the activity through the
 * BirthdayClickListener that created it.
 */
package net.cyrabex.king.android.function.clientmanager;

import com.cyrabex.king.android.ui.function.clientmanager.customview.datepicker.DateSlider;

import java.util.Calendar;

final class BirthdaySetListener
    implements DateSlider.OnDateSetListener
{
    final BirthdayClickListener parent;

    BirthdaySetListener(BirthdayClickListener birthdayclicklistener)
    {
        parent = birthdayclicklistener;
    }

    @Override
    public final void onDateSet(DateSlider dateslider, Calendar calendar)
    {
        parent.activity.birthdayView.setText(parent.activity.formatBirthdayDisplay(calendar));
    }
}
