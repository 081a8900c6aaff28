/*
 * Opens a date picker on the add-client screen when clicked. The picker starts at the calendar
 * from CommonUtils.getOffsetCalendar, and the chosen date goes to a new BirthdaySetListener, which
 * fills in the birthday field.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

import com.cyrabex.king.android.ui.function.clientmanager.customview.DatePickerHelper;

import net.cyrabex.king.android.util.CommonUtils;

final class BirthdayClickListener
    implements View.OnClickListener
{
    final ClientAddActivity activity;

    BirthdayClickListener(ClientAddActivity clientaddactivity)
    {
        activity = clientaddactivity;
    }

    @Override
    public final void onClick(View view)
    {
        DatePickerHelper.show2(activity, CommonUtils.getOffsetCalendar(), new BirthdaySetListener(this));
    }
}
