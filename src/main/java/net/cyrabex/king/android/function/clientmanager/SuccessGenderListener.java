/*
 * Tracks the gender radio group on the success-result add screen by setting the activity's sex
 * field to 1 for the male button and 2 for the female button.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.widget.RadioGroup;

import net.cyrabex.king.android.R;

final class SuccessGenderListener
    implements android.widget.RadioGroup.OnCheckedChangeListener
{
    final ClientAddFromSuccessResultActivity activity;

    SuccessGenderListener(ClientAddFromSuccessResultActivity clientaddfromsuccessresultactivity)
    {
        activity = clientaddfromsuccessresultactivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radiogroup, int i)
    {
        // Any other checked id, such as -1 after the group is cleared, keeps the earlier sex
        // value.
        if(i == R.id.rbtn_male)
            activity.sex = 1;
        else
        if(i == R.id.rbtn_female)
            activity.sex = 2;
    }
}
