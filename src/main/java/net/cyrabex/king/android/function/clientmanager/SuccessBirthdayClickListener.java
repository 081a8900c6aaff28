/*
 * Opens a date picker on the success-result add screen. Unlike the add-client screen, it starts at
 * the activity's getBirthdayCalendar and sends the chosen date to a new
 * SuccessBirthdaySetListener.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.view.View;

import com.cyrabex.king.android.ui.function.clientmanager.customview.DatePickerHelper;

final class SuccessBirthdayClickListener
    implements View.OnClickListener
{
    final ClientAddFromSuccessResultActivity activity;

    SuccessBirthdayClickListener(ClientAddFromSuccessResultActivity clientaddfromsuccessresultactivity)
    {
        activity = clientaddfromsuccessresultactivity;
    }

    @Override
    public final void onClick(View view)
    {
        java.util.Calendar calendar = activity.getBirthdayCalendar();
        DatePickerHelper.show2(activity, calendar, new SuccessBirthdaySetListener(this));
    }
}
