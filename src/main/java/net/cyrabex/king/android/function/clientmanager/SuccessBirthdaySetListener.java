/*
 * Writes the date chosen in the success-screen birthday picker into the activity's birthday view,
 * formatted by formatBirthdayText. It reaches the activity through the click listener that created
 * it.
 */
package net.cyrabex.king.android.function.clientmanager;

import com.cyrabex.king.android.ui.function.clientmanager.customview.datepicker.DateSlider;

import java.util.Calendar;

final class SuccessBirthdaySetListener
    implements DateSlider.OnDateSetListener
{
    final SuccessBirthdayClickListener parent;

    SuccessBirthdaySetListener(SuccessBirthdayClickListener successbirthdayclicklistener)
    {
        parent = successbirthdayclicklistener;
    }

    @Override
    public final void onDateSet(DateSlider dateslider, Calendar calendar)
    {
        parent.activity.birthdayView.setText(parent.activity.formatBirthdayText(calendar));
    }
}
